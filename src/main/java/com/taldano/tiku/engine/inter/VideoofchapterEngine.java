package com.taldano.tiku.engine.inter;

import android.content.Context;

import com.taldano.tiku.bean.VideoList;

/**
 * Returns one VideoList for a name, class id and id.
 */
public interface VideoofchapterEngine {
	public VideoList getchapter(Context context,String name,int classid,String id);
}
