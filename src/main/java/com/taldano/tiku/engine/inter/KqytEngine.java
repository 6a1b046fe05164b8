package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Kqyt;

import java.util.List;

/**
 * Implementations turn a response string into a list of Kqyt for the given course id.
 */
public interface KqytEngine {
	public List<Kqyt> jsonKqyt(String result,int courseId);
}
