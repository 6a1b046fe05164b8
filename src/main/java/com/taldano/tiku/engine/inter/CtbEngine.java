package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Ctb;

import java.util.List;

/**
 * Implementations turn a response string into a list of Ctb for the given course id.
 */
public interface CtbEngine {
	public List<Ctb> jsonCtb(String result,int courseId);
}
