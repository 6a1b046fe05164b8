package com.taldano.tiku.utils;

import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.bean.Question;

import java.util.List;

public class StringToInt {
	
	public static void stringToInt(List<Question> result) {
		if (result != null) {
			for(int i=0;i<result.size();i++){
				Integer nStatus = 0;
				String[] splitAnswer = (result.get(i).getAnswer()).split("[|]");
				if (splitAnswer != null) {
					nStatus = judgeTrue(nStatus, splitAnswer);
					putMapList(i, nStatus);
				}
			}
		}
	}

	private static void putMapList(int i, Integer nStatus) {
		PubMapInter.trueMap.put(i, nStatus);
	}

	private static Integer judgeTrue(Integer nStatus, String[] splitAnswer) {
		for(String answer:splitAnswer){
			if ("A".equals(answer)) {
				nStatus = nStatus | 0x01;
			}if("B".equals(answer)){
				nStatus = nStatus |0x02;
			}if("C".equals(answer)){
				nStatus = nStatus | 0x04;
			}if("D".equals(answer)){
				nStatus = nStatus|0x08;
			}if("E".equals(answer)){
				nStatus = nStatus|0x10;
			}if("F".equals(answer)){
				nStatus = nStatus|0x20;
			}
		}
		return nStatus;
	}
	
	public static String intToString(Integer state) {
		String answer = "";
		if (state != null && state instanceof Integer) {
			StringBuffer selectanswer = new StringBuffer();
			if(((state & 0x01)==0x01)){
				selectanswer.append("A|");
			} if(((state & 0x02)==0x02)){
				selectanswer.append("B|");
			} if(((state & 0x04)==0x04)){
				selectanswer.append("C|");
			} if(((state & 0x08)==0x08)){
				selectanswer.append("D|");
			} if(((state & 0x10)==0x10)){
				selectanswer.append("E|");
			} if(((state & 0x20)==0x20)){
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
				String[] splitAnswer = (result.get(i).getMyanswer()).split("[|]");
				if (splitAnswer != null&&!splitAnswer.equals("")) {
					nStatus = judgeTrue(nStatus, splitAnswer);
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
