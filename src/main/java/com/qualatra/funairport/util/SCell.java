/*
 * Holds one cell's four codes and writes them as a JSON object with lower-case keys.
 */
package com.qualatra.funairport.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前手机所连接的基站信息
 * 
 */
public class SCell {
	public int MCC; // 移动国家码
	public int MNC; // 移动网络码
	public int LAC; // 位置区码
	public int CID; // 基站编号

	/**
	 * 转换成JSON对象
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		// The catch is empty, so a JSONException returns an object missing the keys not yet put.
		try {
			json.put("mcc", MCC);
			json.put("mnc", MNC);
			json.put("lac", LAC);
			json.put("cid", CID);
		} catch (JSONException e) {
		}
		return json;
	}
}
