package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Kqyt;

import java.util.List;

/**
 * Loads the Kqyt list of a subject for a user.
 */
public interface KqytEngine {
	public List<Kqyt> jsonKqyt(String userId,int subjectId);
}
