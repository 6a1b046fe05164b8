package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Mkzj;

import java.util.List;

/**
 * Implementations turn a response string into a list of Mkzj for the given course id.
 */
public interface MkzjEngine {
	public List<Mkzj> jsonMkzj(String result,int courseId);
}
