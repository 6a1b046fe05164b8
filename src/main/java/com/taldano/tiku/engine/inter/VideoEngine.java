/*
 * Returns a list of video beans for a name and a classid.
 */
package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.video;

import java.util.List;

public interface VideoEngine {
	public List<video> getvideo(String name,String classid);
}
