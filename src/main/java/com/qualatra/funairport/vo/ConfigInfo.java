/*
 * Holds the map data version and a map from building ID to BuildingDataInfo, and serialises both
 * as JSON through toString. Each map entry becomes an object with building_id, download_flag and
 * version in the map_info_arr array.
 */
package com.qualatra.funairport.vo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件
 * 
 */
public class ConfigInfo {
	/** 建筑物数据加载状态字段, 为1时表示建筑物已经加载过, 为0表示建筑物没有加载过 */
	public static final String CONFIG_DOWNLOAD_FLAG_NO = "0";
	/**
	 * Values stored in BuildingDataInfo.strDownloadFlag.
	 */
	public static final String CONFIG_DOWNLOAD_FLAG_YES = "1";

	/** 当前地图数据版本 */
	public String strMapDataVer;
	/** 建筑物ID 和 加载状态、当前建筑物版本的映射*/
	public Map<String, BuildingDataInfo> mapBuildingDataInfo = new HashMap<String, BuildingDataInfo>();

	/**
	 * 转换成JSON字符串
	 */
	@Override
	public final String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("map_data_ver", strMapDataVer);
			// Array order follows HashMap key iteration, which has no defined order.
			Set set = mapBuildingDataInfo.keySet();
			JSONArray jsonArr = new JSONArray();
			for (Iterator it = set.iterator(); it.hasNext();) {
				String key = (String) it.next();
				BuildingDataInfo info = mapBuildingDataInfo
						.get(key);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("building_id", info.strBuildingID);
				jsonObj.put("download_flag", info.strDownloadFlag);
				// A null version is written as an empty string, so every entry carries a version
				// key.
				if (info.strVersion != null) {
					jsonObj.put("version", info.strVersion);
				} else {
					jsonObj.put("version", "");
				}
				jsonArr.put(jsonObj);
			}
			json.put("map_info_arr", jsonArr);
		} catch (JSONException e) {
		}
		// If a put throws JSONException, the partly built object is still returned.
		return json.toString();
	}

	/** 一条识别该建筑物是否加载、版本号等信息 */
	public static class BuildingDataInfo {
		public String strBuildingID;
		public String strDownloadFlag;
		public String strVersion;

	}
}
