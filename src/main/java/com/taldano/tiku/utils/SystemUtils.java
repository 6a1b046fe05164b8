/*
 * Static helpers for reading the installed version name and a device identifier, checking a cached
 * .pcm audio file for an id against its DataSet download record, resetting login globals,
 * finishing one stored Activity, and flattening a string map. The four file checks build the same
 * path under the external storage root, and each returns false when storage is not mounted. The
 * static activity field is the only state kept here.
 */
package com.taldano.tiku.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.download.DataSet;

import java.io.File;
import java.util.Map;

public class SystemUtils {

	/**
	 * Activity that finishActivity closes; null means none is pending, and while set it stays
	 * reachable.
	 */
	public static Activity activity;

	/**
	 * 获取当前应用版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentVersion(Context context) {
		/**
		 * @function获取packagemanager的实例
		 */
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		try {
			// Flag 0 requests no extra package data; if the lookup throws, the initial empty value
			// is returned.
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取设备ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {

		String DeviceId = null;
		// 这里直接调用系统服务会申请一个READ_PHONE_STATE权限
		// 原因是电话会涉及隐私
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		DeviceId = tm.getDeviceId();
		// When the telephony service yields no id, the secure-settings ANDROID_ID is returned
		// instead.
		if (DeviceId == null) {
			DeviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return DeviceId;
	}

	/**
	 * 判断本地是否已经存在音频文件
	 * 
	 * @param videoId
	 * @return
	 */
	public static Boolean isDownloadedFile(String videoId) {
		Boolean isHaveLoactionFile = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File cdFile = Environment.getExternalStorageDirectory();

			// For videoId "42" this gives <external root>/TaldaNoCache/42.pcm, the same path built
			// by the checks below.
			String path = cdFile + "/TaldaNoCache/"
					+ videoId + ".pcm";
			File loactionFile = new File(path);
			// True only when a record exists, the file exists and the record status is 400; the &&
			// order keeps getStatus off a null record.
			isHaveLoactionFile = (DataSet.getDownloadInfo(videoId) != null
					&& loactionFile.exists() && DataSet.getDownloadInfo(videoId)
						.getStatus() == 400);
		}
		return isHaveLoactionFile;
	}

	/**
	 * 判断本地是否已经存在音频文件 是否有下载信息
	 * 
	 * @param videoId
	 * @return
	 */
	public static Boolean isRecordedFile(String videoId) {
		Boolean isHaveLoactionFile = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File cdFile = Environment.getExternalStorageDirectory();

			String path = cdFile + "/TaldaNoCache/"
					+ videoId + ".pcm";
			File loactionFile = new File(path);
			// Any status passes here: it needs a non-null record, the file, and hasDownloadInfo
			// returning true.
			isHaveLoactionFile = (DataSet.getDownloadInfo(videoId) != null
					&& loactionFile.exists() && DataSet
					.hasDownloadInfo(videoId));
		}
		return isHaveLoactionFile;
	}

	
	/**
	 * 判断本地是否已经存在音频文件 是否在本地
	 * 
	 * @param videoId
	 * @return
	 */
	public static Boolean isLocalFile(String videoId) {
		Boolean isHaveLoactionFile = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File cdFile = Environment.getExternalStorageDirectory();

			String path = cdFile + "/TaldaNoCache/"
					+ videoId + ".pcm";
			File loactionFile = new File(path);
			// Ignores DataSet, so a file with no record still counts.
			isHaveLoactionFile = loactionFile.exists();
		}
		return isHaveLoactionFile;
	}
	/**
	 * 判断是否在下载状态
	 * @param videoId
	 * @return
	 */
	public static Boolean isLoadingFile(String videoId) {
		Boolean isHaveLoactionFile = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File cdFile = Environment.getExternalStorageDirectory();

			String path = cdFile + "/TaldaNoCache/"
					+ videoId + ".pcm";
			File loactionFile = new File(path);
			// Same as isDownloadedFile except the status compared is 200, so a given record
			// matches at most one of the two.
			isHaveLoactionFile = (DataSet.getDownloadInfo(videoId) != null
					&& loactionFile.exists() && DataSet.getDownloadInfo(videoId)
					.getStatus() == 200);
		}
		return isHaveLoactionFile;
	}

	/**
	 * 退出登陆的时候清空全局变量
	 */
	public static void exitUserClear() {
		CommonParams.isLogin = false;
		CommonParams.UUversion = "0";
		PubMapInter.map.clear();

	}

	/**
	 * 关闭保存的activity
	 */
	public static void finishActivity() {
		// Clearing the field after finishing makes repeated calls harmless and drops the
		// reference.
		if (activity != null) {
			activity.finish();
			activity = null;
		}
	}

	/**
	 * 将map转换为字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String mapToString(Map<String, String> map) {
		// 遍历map,拼接键值对
		StringBuffer sb = new StringBuffer();
		// Pairs follow the map's iteration order with no separator, e.g. {a=1, b=2} yields
		// "a:1b:2".
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getKey() + ":" + entry.getValue());
		}
		return sb.toString();
	}

}
