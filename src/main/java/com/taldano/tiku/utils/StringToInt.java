/*
 * Converts answers between strings like "A|C" and bit masks built from CommonParams.FLAG_A to
 * FLAG_F. stringToInt stores each question's correct-answer mask in PubMapInter.trueMap and
 * stringCheckPagerToInt stores the user's non-zero answer masks in PubMapInter.checkIsRight, both
 * keyed by position in the list. intToString turns a mask back into a string.
 */
package com.taldano.tiku.utils;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.bean.Question;

import java.util.List;

public class StringToInt {
	
	public static void stringToInt(List<Question> result) {
		if (result != null) {
			for(int i=0;i<result.size();i++){
				Integer nStatus = 0;
				// The character class "[|]" splits on a literal pipe, so "A|C" becomes ["A","C"]
				// and then FLAG_A | FLAG_C. Every index gets an entry, even 0 when no letter
				// matches.
				String[] splitAnswer = (result.get(i).getAnswer()).split("[|]");
				if (splitAnswer != null) {
					nStatus = toAnswerBits(nStatus, splitAnswer);
					putMapList(i, nStatus);
				}
			}
		}
	}

	private static void putMapList(int i, Integer nStatus) {
		// Entries are keyed by list index and only overwritten, so keys beyond the current list's
		// size from an earlier call stay in the map.
		PubMapInter.trueMap.put(i, nStatus);
	}

	private static Integer toAnswerBits(Integer nStatus, String[] splitAnswer) {
		// Only exact uppercase A–F count; lowercase letters, spaces or other text add nothing, and
		// a repeated letter sets its flag only once.
		for(String answer:splitAnswer){
			if ("A".equals(answer)) {
				nStatus = nStatus | CommonParams.FLAG_A;
			}if("B".equals(answer)){
				nStatus = nStatus |CommonParams.FLAG_B;
			}if("C".equals(answer)){
				nStatus = nStatus | CommonParams.FLAG_C;
			}if("D".equals(answer)){
				nStatus = nStatus|CommonParams.FLAG_D;
			}if("E".equals(answer)){
				nStatus = nStatus|CommonParams.FLAG_E;
			}if("F".equals(answer)){
				nStatus = nStatus|CommonParams.FLAG_F;
			}
		}
		return nStatus;
	}
	
	/**
	 * Tests the flags in A-to-F order, appending "X|" for each one set, so the output is always in
	 * that order whatever order the input had. A null state, or one with no flag set, gives "".
	 */
	public static String intToString(Integer state) {
		String answer = "";
		if (state != null && state instanceof Integer) {
			StringBuffer selectanswer = new StringBuffer();
			if(((state & CommonParams.FLAG_A)==CommonParams.FLAG_A)){
				selectanswer.append("A|");
			} if(((state & CommonParams.FLAG_B)==CommonParams.FLAG_B)){
				selectanswer.append("B|");
			} if(((state & CommonParams.FLAG_C)==CommonParams.FLAG_C)){
				selectanswer.append("C|");
			} if(((state & CommonParams.FLAG_D)==CommonParams.FLAG_D)){
				selectanswer.append("D|");
			} if(((state & CommonParams.FLAG_E)==CommonParams.FLAG_E)){
				selectanswer.append("E|");
			} if(((state & CommonParams.FLAG_F)==CommonParams.FLAG_F)){
				selectanswer.append("F|");
			} if (selectanswer.length() > 1) {
				answer = selectanswer.toString().substring(0, selectanswer.length()-1);
			}
		}else {
			answer = "";
		}
		return answer;
	}

	public static void stringCheckPagerToInt(List<Question> result) {
		if (result != null) {
			for(int i=0;i<result.size();i++){
				Integer nStatus = 0;
				// Reads the user's own answer, not the correct one, from each question.
				String[] splitAnswer = (result.get(i).getMyanswer()).split("[|]");
				if (splitAnswer != null&&!splitAnswer.equals("")) {
					nStatus = toAnswerBits(nStatus, splitAnswer);
					// Zero masks are skipped, so unanswered questions get no entry in
					// checkIsRight, unlike trueMap.
					if (nStatus!=0) {
						putCheckPagerMapList(i, nStatus);
					}
				}
			}
		}
	}
	private static void putCheckPagerMapList(int i, Integer nStatus) {
		PubMapInter.checkIsRight.put(i, nStatus);
		
	}
}
