/*
 * Base AsyncTask for requests that checks connectivity before starting, so subclasses supply only
 * the background work and the result handling.
 */
package com.taldano.tiku.net;

import android.content.Context;
import android.os.AsyncTask;

import com.taldano.tiku.utils.MToast;

/**
 * 标准的AsyncTask。基于该基类建立针对各个不同请求的子类<br/>
 * NET请求及数据处理并不在这个类进行
 */
public abstract class HttpTask<P, R> extends AsyncTask<P, Integer, R> {

	// 上下文对象
	private Context context;

	// 基类构造方法，传递当前指定的上下文
	public HttpTask(Context context) {
		this.context = context;
	}
	
	/**
	 * 在调用本类的时候，可以统一处理网络无连接的情况
	 */
	public AsyncTask<P, Integer, R> executeProxy(P... pArray){
		// Returns null without running when NetUtil reports no network, and shows a toast instead.
		AsyncTask<P, Integer, R> task = null;
		if (NetUtil.checkNetWork(context)) {
			task = execute(pArray);
		} else {
			MToast.showToast(context, "网络连接有问题");
		}
		return task;
	}
}
