/*
 * Runs a one-time action after a view's first layout pass: scrolling a ScrollView to its top or
 * bottom, or calling a caller's callback. Each method adds a global layout listener whose own
 * isFirst flag lets only the first pass act; the listener is never removed, so later passes still
 * call it but do nothing.
 */
package com.taldano.tiku.utils;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class viewShowUpUtils {
	
		
	/**
	 * 界面加载向上移动
	 * @param view
	 * @param viewUp
	 */
	public static void viewShowUp(View view,final ScrollView viewUp){
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst = true;
			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					// Posting defers the scroll until the current layout pass finishes, using a
					// Handler bound to the looper of the thread running this callback.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							viewUp.fullScroll(ScrollView.FOCUS_UP);
						}
					});
					}
				isFirst = false;
			}
		});
	}
	
	/**
	 * 界面加载向下移动
	 * @param view
	 * @param viewDown
	 */
	public static void viewShowDown(View view,final ScrollView viewDown){
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst = true;
			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							viewDown.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
					}
				isFirst = false;
			}
		});
	}
	
	
	/**
	 * 界面控件加载完毕之后，进行一些操作
	 * @param view
	 * @param delayLayout
	 */
	public static void viewShowLayout(View view,final OnloadDelayLayout delayLayout){
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst = true;
			@Override
			public void onGlobalLayout() {
				// When delayLayout is null the first pass is still used up, so it never fires
				// later.
				if (isFirst&&delayLayout!=null) {
					delayLayout.addListener();
				}
				isFirst = false;
			}
		});
	}
	
	/**
	 * Callback for viewShowLayout, run once after the first layout pass.
	 */
	public interface OnloadDelayLayout{
		
		public void addListener();
		
	}

}
