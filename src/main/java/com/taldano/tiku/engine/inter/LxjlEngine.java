package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Lxjl;

import java.util.List;

/**
 * Lists Lxjl records for a user, course and type, and deletes one by id.
 */
public interface LxjlEngine {
	public List<Lxjl> jsonLxjl(int userId, int courseId, int type);
	public Boolean deleteLxjl(String praId);
}
