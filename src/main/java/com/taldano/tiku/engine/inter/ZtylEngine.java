package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Ztyl;

import java.util.List;

/**
 * Loads the Ztyl list of a subject for a user.
 */
public interface ZtylEngine {
	public List<Ztyl> jsonZtyl(String userId, int subjectId);
}
