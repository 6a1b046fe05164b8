package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Ztyl;

import java.util.List;

/**
 * Turns a string into a list of Ztyl for the given user id.
 */
public interface ZtylEngine {
	public List<Ztyl> jsonZtyl(String aString, int userId);
}
