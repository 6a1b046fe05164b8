package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Lxjl;

import java.util.List;

/**
 * Lists one page of a subject's Lxjl records, and deletes one by id.
 */
public interface LxjlEngine {
	public List<Lxjl> jsonLxjl(int subjectId, int pageIndex, int count);
	public Boolean deleteLxjl(String lxjlId);
}
