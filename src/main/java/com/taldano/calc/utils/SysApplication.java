package com.taldano.calc.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * One list of open activities, so they can all be closed at once.
 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * Kept in insertion order; adding the same activity twice lists it twice.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
