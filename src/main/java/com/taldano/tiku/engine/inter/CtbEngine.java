package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Ctb;

import java.util.List;

/**
 * Loads the Ctb list of a subject for a user.
 */
public interface CtbEngine {
	public List<Ctb> jsonCtb(String userId,int subjectId);
}
