/*
 * Creates objects by looking up a class's simple name in the taldano.properties resource and
 * instantiating the class named there through its no-argument constructor. The properties are
 * loaded once, when this class is first initialised.
 */
package com.taldano.tiku.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BeanFactory {
	private static InputStream in = BeanFactory.class.getClassLoader().getResourceAsStream("taldano.properties");
	private static Properties prop = new Properties();
	
	static{
		try {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("unchecked")
	public static <T> T getClass(Class<T> clazz){
		Object bean = null;
		try {
			String key = clazz.getSimpleName();
			String className = prop.getProperty(key);
			// A missing key, an unknown class or a failed construction all land in the catch
			// below, so the caller gets null.
			bean = Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) bean;
	}
}
