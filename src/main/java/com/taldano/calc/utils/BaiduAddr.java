package com.taldano.calc.utils;

/**
 * 百度 sdk 返回的地址,客户注册调用
 */
public class BaiduAddr {
	/**
	 * Static, mutable and shared by the whole app; valCode sends whatever value it holds at call
	 * time as addr.
	 */
	public static String addr="";
}
