/*
 * Sorts questions in place by ascending type. Collections.sort is stable, so questions with the
 * same type keep their original order.
 */
package com.taldano.tiku.utils;

import com.taldano.tiku.bean.Question;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CompareUtil {
	public static void collectionList(List<Question> result){
		Collections.sort(result,new Comparator(){

			@Override
			public int compare(Object lhs, Object rhs) {
				int i = ((Question)lhs).getType();
				int j = ((Question)rhs).getType();
				return new Integer(i).compareTo(new Integer(j));
			}
		});
	}
}
