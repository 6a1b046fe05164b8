package com.taldano.tiku.engine.inter;

import android.content.Context;

import com.taldano.tiku.bean.VideoList;

/**
 * Returns the video chapters of a subject for a user.
 */
public interface VideoofchapterEngine {
	public VideoList getchapter(Context context,String userId,int subjectId,String centerSubjectId);
}
