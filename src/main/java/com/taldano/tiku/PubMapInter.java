/*
 * Interface fields are implicitly public, static and final: each of the four maps is one shared
 * instance whose contents any class may change.
 */
package com.taldano.tiku;

import java.util.HashMap;
import java.util.Map;

public interface PubMapInter {

	static HashMap<String, Integer> map = new HashMap<String, Integer>();
	static Map<Integer, Integer> checkIsRight = new HashMap<Integer, Integer>();
	static Map<Integer, Integer> trueMap = new HashMap<Integer, Integer>();
	static Map<Integer, Integer> checkCheckIsRight = new HashMap<Integer, Integer>();

}
