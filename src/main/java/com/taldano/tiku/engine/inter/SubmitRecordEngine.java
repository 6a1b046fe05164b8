package com.taldano.tiku.engine.inter;

import java.util.Map;

/**
 * Returns a Double for a user and mkID, sending the given header parameters.
 */
public interface SubmitRecordEngine {
	public Double getSubmitRecordBean(int userID, int mkID,Map<String, String> headParams);
}
