/*
 * Process-wide static string map whose lookups return an empty string, never null, for absent
 * keys.
 */
package com.bm001.arena.h5.bean;

import java.util.HashMap;

public class TmpStorage {
	private static HashMap<String, String>hashMap = new HashMap<>();


	public static void setHashMap(String key, String value){
		hashMap.put(key, value);
	}

	public static String getValue(String key){
		String value = hashMap.get(key);
		if (value == null){
			return "";
		}
		return  value;
	}


}
