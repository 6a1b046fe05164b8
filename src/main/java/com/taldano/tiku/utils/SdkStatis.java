/*
 * Names screens for analytics and reports each screen's resume and pause to two SDKs, Baidu's
 * StatService and Umeng's MobclickAgent. Callers pass one of the constants as className.
 */
package com.taldano.tiku.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class SdkStatis {

	/**
	 * Each constant's value is its own name, so the same string labels a screen in both SDKs'
	 * reports.
	 */
	public final static String splash = "splash";
	public final static String guideFirst = "guideFirst";
	public final static String mainImage = "mainImage";
	public final static String zjlx = "zjlx";
	public final static String kqyt = "kqyt";
	public final static String yhtwFk = "yhtwFk";
	public final static String mkzj = "mkzj";
	public final static String cxyb = "cxyb";
	public final static String dtk = "dtk";
	public final static String mediaPlay = "mediaPlay";
	public final static String videoList = "videoList";
	public final static String singleCourse = "singleCourse";
	public final static String find = "find";
	public final static String login = "login";
	public final static String register = "register";
	public final static String setPass = "setPass";
	public final static String resgisterSuccess = "resgisterSuccess";
	public final static String setPassword = "setPassword";
	public final static String reSetpassword = "reSetpassword";
	public final static String findSuccess = "findSuccess";
	public final static String seting = "seting";
	public final static String wdct = "wdct";
	public final static String wdtw = "wdtw";
	public final static String wdtwListShow = "wdtwListShow";
	public final static String report = "report";
	public final static String calendar = "calendar";
	public final static String about = "about";
	public final static String practice = "practice";
	public final static String lxjt = "lxjt";
	public final static String yqby = "yqby";
	public final static String ztyl = "ztyl";
	public final static String xsss = "xsss";
	public final static String ctb = "ctb";
	public final static String question = "question";
	public final static String descriptor = "descriptor";
	
	/**
	 * Call from a screen's onResume, and pair it with pauseStatistics in onPause using the same
	 * className, so that Umeng's page start and page end match up.
	 */
	public static void resumeStatistics(Context context,String className){
		StatService.onResume(context);
		MobclickAgent.onPageStart(className);
		MobclickAgent.onResume(context);
	}
	
	/**
	 * Mirrors resumeStatistics call for call, ending the page that was started there.
	 */
	public static void pauseStatistics(Context context,String className){
		StatService.onPause(context);
		MobclickAgent.onPageEnd(className);
		MobclickAgent.onPause(context);
	}
}
