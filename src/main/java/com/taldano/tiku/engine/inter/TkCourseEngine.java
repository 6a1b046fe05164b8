/*
 * Returns a list of TkCoursebean items, using the Android Context it is given.
 */
package com.taldano.tiku.engine.inter;

import android.content.Context;

import com.taldano.tiku.bean.TkCoursebean;

import java.util.List;

public interface TkCourseEngine {
	public List<TkCoursebean> getTkCoursebean(Context context);
}
