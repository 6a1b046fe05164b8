package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Mkzj;

import java.util.List;

/**
 * Loads the Mkzj list of a subject for a user.
 */
public interface MkzjEngine {
	public List<Mkzj> jsonMkzj(String userId,int subjectId);
}
