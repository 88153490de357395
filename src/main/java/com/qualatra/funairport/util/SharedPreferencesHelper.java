/*
 * Wraps one private preferences file, chosen by name. String values are read with null for absent,
 * and commit writes them before putValue returns.
 */
package com.qualatra.funairport.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写SharedPreferences中的字符串配置项
 * 
 */
public class SharedPreferencesHelper {
	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 读取配置项, 不存在时返回null */
	public String getValue(String key) {
		return sp.getString(key, null);
	}

	/** 写入配置项 */
	public void putValue(String key, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
