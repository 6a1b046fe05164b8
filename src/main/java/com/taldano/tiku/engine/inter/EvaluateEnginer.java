/*
 * Declares evaluation calls: checking a discuss step is complete, listing teacher names, and
 * submitting a teacher's score, type and text.
 */
package com.taldano.tiku.engine.inter;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public interface EvaluateEnginer {
	public Boolean checkDiscussComplate();
	public List<String> getTeacherList();
	public Bundle submitTeacherDiscuss(Context context,String teacherName,Double discussScore,Integer discussType,String discussContent);

}
