/*
 * Builds request URLs and performs blocking HTTP calls. combineUrl packs a timestamp, the device
 * and app fields held in GlobalCache and any caller parameters into one JSON object, URL-encodes
 * it and appends it as the param value. getRequest sends that URL as a GET, while postRequest
 * sends a raw byte body to a URL as given. Both use a fresh client with 5 second timeouts, return
 * the body only for status 200 and shut the client down afterwards; through @SneakyThrows, checked
 * exceptions reach callers unwrapped.
 */
package com.qualatra.funairport.http;

import com.qualatra.funairport.util.GlobalCache;

import java.net.URLEncoder;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SyncHttp {
	/**
	 * 拼接请求URL，公共参数与params一起以JSON形式放在param参数中
	 * 
	 * @param serverAddress 请求地址
	 * @param params 附加参数
	 * @return 拼接后的URL
	 */
	@SneakyThrows
	public static String combineUrl(String serverAddress, Map<String, String> params) {
		// serverAddress must already end with "?" or "&", because "param=" is appended directly;
		// the GlobalCache endpoints all end with "?".
		StringBuffer url = new StringBuffer(serverAddress);
		JSONObject jsonObj = new JSONObject();
		// Milliseconds since the epoch at the moment the URL is built.
		jsonObj.put("ts", System.currentTimeMillis());
		
		// 应用版本号
		if (GlobalCache.g_appVerName != null) {
			jsonObj.put("version", GlobalCache.g_appVerName);
		} else {
			// Every common field is present in the JSON even when it is unset, carried as an empty
			// string.
			jsonObj.put("version", "");
		}
		
		// 基站信息
		if (GlobalCache.g_cellInfo != null) {
			jsonObj.put("scell", GlobalCache.g_cellInfo.toJSON());
		} else {
			jsonObj.put("scell", "");
		}
		
		// 设备ID
		if (GlobalCache.g_deviceID != null) {
			jsonObj.put("device_id", GlobalCache.g_deviceID);
		} else {
			jsonObj.put("device_id", "");
		}
		
		// 手机SIM ID
		if (GlobalCache.g_simSerialNumber != null) {
			jsonObj.put("sim", GlobalCache.g_simSerialNumber);
		} else {
			jsonObj.put("sim", "");
		}
		
		// 手机设备型号
		if (GlobalCache.g_phoneModel != null) {
			jsonObj.put("phone_model", GlobalCache.g_phoneModel);
		} else {
			jsonObj.put("phone_model", "");
		}
		
		// 手机Android版本号
		if (GlobalCache.g_androidVersion != null) {
			jsonObj.put("android_version", GlobalCache.g_androidVersion);
		} else {
			jsonObj.put("android_version", "");
		}
		
		// 用户识别号
		if (GlobalCache.g_subscriberId != null) {
			jsonObj.put("subscriberId", GlobalCache.g_subscriberId);
		} else {
			jsonObj.put("subscriberId", "");
		}
		
		// WIFI MAC
		if (GlobalCache.g_mac != null) {
			jsonObj.put("mac", GlobalCache.g_mac);
		} else {
			jsonObj.put("mac", "");
		}
		
		// 所选机场ID
		if (GlobalCache.g_selectedBuildingID != null) {
			jsonObj.put("building_id", GlobalCache.g_selectedBuildingID);
			// building_name is always sent empty.
			jsonObj.put("building_name", "");
		} else {
			jsonObj.put("building_id", "");
			jsonObj.put("building_name", "");
		}
		
		if (params != null) {
			for (String key : params.keySet()) {
				
				// Caller entries are put last, so a key such as building_id overrides the common
				// value of the same name.
				jsonObj.put(key, params.get(key));
			}
		}
		
		// The whole JSON text is UTF-8 URL-encoded into a single param value, so braces and quotes
		// become %7B, %22 and so on.
		url.append("param=").append(URLEncoder.encode(jsonObj.toString(), "UTF-8"));

		return url.toString();
	}

	/**
	 * 
	 * 同步的Http GET方法
	 * 
	 * @param baseUrl 请求地址
	 * @param params 附加参数
	 * @return 响应内容，状态码不为200时返回null
	 */
	@SneakyThrows
	public static byte[] getRequest(String baseUrl, Map<String, String> params) {
		String url = combineUrl(baseUrl, params);

		HttpParams httpParams = new BasicHttpParams();
		// In milliseconds; used both for connecting and for waiting on socket reads.
		final int timeout = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet get = new HttpGet(url);
        
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toByteArray(response.getEntity());
			} else {
				// A non-200 response gives null without its body being read; network failures are
				// thrown instead.
				return null;
			}
		} finally {
			// closes the connection, also when the response was not read
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 
	 * 同步的Http post方法
	 * 
	 * @param url 请求地址
	 * @param requestBody 请求内容
	 * @return 响应内容，状态码不为200时返回null
	 */
	@SneakyThrows
	public static byte[] postRequest(String url, byte[] requestBody) {
		// Unlike getRequest, the URL is used as given, without the common param fields.
		HttpParams params = new BasicHttpParams();
		final int timeout = 5000;
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpClient client = new DefaultHttpClient(params);

		HttpPost post = new HttpPost(url);
		// A null or empty body sends the POST without an entity.
		if (requestBody != null && requestBody.length > 0) {
			ByteArrayEntity rp = new ByteArrayEntity(requestBody);
			post.setEntity(rp);
		}

		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toByteArray(response.getEntity());
			}

			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
