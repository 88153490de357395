/*
 * Static helpers shared by the screens, which work through the fields of GlobalCache rather than
 * through return values. They gather device details for requests and keep the local config,
 * building list, logos and map data packages under the app's files directory. They also track the
 * user's points. The startup calls depend on each other: readConfigFile sets g_configInfo and
 * getBuildingListVer sets g_latestMapDataVer, and then checkBuildingListData and initBuildingList
 * use both, while the logo methods need the list that initBuildingList fills. Config changes only
 * set g_flag_saveconfigInfo; the file is written by writeConfigFile, which clearApp calls when the
 * flag is set.
 */
package com.qualatra.funairport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.qualatra.funairport.http.SyncHttp;
import com.qualatra.funairport.vo.BuildingInfoItemVO;
import com.qualatra.funairport.vo.ConfigInfo;
import com.qualatra.funairport.vo.TrafficInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局方法
 * 
 * 本地文件(均在 Context.getFilesDir() 下):
 * config.json 配置信息(ConfigInfo.toString), building_list.json 机场列表,
 * logo/<building_id>.png 机场logo, download/<building_id> 下载的数据包,
 * mapdata/<building_id>/ 解压后的地图数据(Lucene索引)
 */
public class GlobalMethod {
	/**
	 * All file and directory names below are relative to Context.getFilesDir().
	 */
	private static final String CONFIG_FILE = "config.json";
	private static final String BUILDING_LIST_FILE = "building_list.json";
	private static final String LOGO_DIR = "logo";
	private static final String DOWNLOAD_DIR = "download";
	private static final String MAPDATA_DIR = "mapdata";

	/**
	 * 获取客户端版本号、手机设备信息及基站信息; 平台拒绝提供的项保持null
	 */
	public static void getBasicInfo(Context context) {
		// Each platform query is wrapped on its own, so one refused or failing item leaves only
		// its own GlobalCache field unset while the others are still filled.
		try {
			GlobalCache.g_appVerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		GlobalCache.g_phoneModel = Build.MODEL;
		GlobalCache.g_androidVersion = Build.VERSION.RELEASE;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				GlobalCache.g_deviceID = tm.getDeviceId();
			} catch (Exception e) {
			}
			try {
				GlobalCache.g_simSerialNumber = tm.getSimSerialNumber();
			} catch (Exception e) {
			}
			try {
				GlobalCache.g_subscriberId = tm.getSubscriberId();
			} catch (Exception e) {
			}
			try {
				// Only GSM-style cell locations are recorded; for any other kind, g_cellInfo keeps
				// its previous value.
				if (tm.getCellLocation() instanceof GsmCellLocation) {
					GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
					SCell cell = new SCell();
					cell.LAC = location.getLac();
					cell.CID = location.getCid();
					String operator = tm.getNetworkOperator();
					// The operator string is split after three digits: for "12345", MCC is 123 and
					// MNC is 45. For a shorter string neither code is set.
					if (operator != null && operator.length() >= 5) {
						cell.MCC = Integer.parseInt(operator.substring(0, 3));
						cell.MNC = Integer.parseInt(operator.substring(3));
					}
					GlobalCache.g_cellInfo = cell;
				}
			} catch (Exception e) {
			}
		}

		try {
			// The Wi-Fi service is taken from the application context.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			GlobalCache.g_mac = wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
	}

	/**
	 * 基本信息的JSON对象, 键与SyncHttp.combineUrl的公共参数相同
	 */
	public static JSONObject getBasicInfo_Json() throws JSONException {
		// Missing values become empty strings, so every key is always present in the object.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("version", GlobalCache.g_appVerName != null ? GlobalCache.g_appVerName : "");
		// scell is either the cell's JSON or an empty string, so its JSON type varies.
		jsonObj.put("scell", GlobalCache.g_cellInfo != null ? GlobalCache.g_cellInfo.toJSON() : "");
		jsonObj.put("device_id", GlobalCache.g_deviceID != null ? GlobalCache.g_deviceID : "");
		jsonObj.put("sim", GlobalCache.g_simSerialNumber != null ? GlobalCache.g_simSerialNumber : "");
		jsonObj.put("phone_model", GlobalCache.g_phoneModel != null ? GlobalCache.g_phoneModel : "");
		jsonObj.put("android_version", GlobalCache.g_androidVersion != null ? GlobalCache.g_androidVersion : "");
		jsonObj.put("subscriberId", GlobalCache.g_subscriberId != null ? GlobalCache.g_subscriberId : "");
		jsonObj.put("mac", GlobalCache.g_mac != null ? GlobalCache.g_mac : "");
		return jsonObj;
	}

	/**
	 * 读取配置文件到 g_configInfo, 文件不存在时为空配置
	 */
	public static void readConfigFile(Context context) {
		// A new object is built and assigned to g_configInfo only at the end; a missing or
		// unreadable file gives an empty config.
		ConfigInfo configInfo = new ConfigInfo();
		File file = new File(context.getFilesDir(), CONFIG_FILE);
		if (file.exists()) {
			try {
				JSONObject json = new JSONObject(new String(readFile(file), GlobalCache.g_defaultCharset));
				// A JSON null version stays null rather than becoming a string, so it never equals
				// a server version in checkBuildingListData.
				configInfo.strMapDataVer = json.isNull("map_data_ver") ? null : json.optString("map_data_ver");
				JSONArray jsonArr = json.optJSONArray("map_info_arr");
				for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					ConfigInfo.BuildingDataInfo info = new ConfigInfo.BuildingDataInfo();
					info.strBuildingID = jsonObj.optString("building_id");
					// An entry without a flag counts as not downloaded, and a repeated building_id
					// keeps the last entry.
					info.strDownloadFlag = jsonObj.optString("download_flag", ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO);
					info.strVersion = jsonObj.optString("version");
					configInfo.mapBuildingDataInfo.put(info.strBuildingID, info);
				}
			} catch (Exception e) {
			}
		}
		// The config just read matches the file, so nothing is waiting to be saved.
		GlobalCache.g_configInfo = configInfo;
		GlobalCache.g_flag_saveconfigInfo = false;
	}

	/**
	 * 保存 g_configInfo 到配置文件
	 */
	public static void writeConfigFile(Context context) {
		// Without a config there is nothing to write, and the flag stays as it is.
		if (GlobalCache.g_configInfo == null)
			return;
		try {
			writeFile(new File(context.getFilesDir(), CONFIG_FILE),
					GlobalCache.g_configInfo.toString().getBytes(GlobalCache.g_defaultCharset));
			// The flag is cleared only after a successful write; on IOException it stays set, so a
			// later call can write again.
			GlobalCache.g_flag_saveconfigInfo = false;
		} catch (IOException e) {
		}
	}

	/**
	 * 向服务器查询机场列表版本(gllvs), 答复 {"version": "..."}
	 */
	public static void getBuildingListVer(Context context) {
		try {
			// A missing answer, JSON that cannot be parsed or a missing "version" key leaves
			// g_latestMapDataVer unchanged.
			byte[] response = SyncHttp.getRequest(GlobalCache.g_serverAddress_buildingListVer, null);
			if (response != null) {
				JSONObject json = new JSONObject(new String(response, GlobalCache.g_defaultCharset));
				GlobalCache.g_latestMapDataVer = json.getString("version");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 版本变化或本地没有机场列表时, 从服务器获取机场列表(glls)并保存到本地
	 */
	public static void checkBuildingListData(Context context) {
		File file = new File(context.getFilesDir(), BUILDING_LIST_FILE);
		// Without a known server version the local list is kept, whatever its state.
		if (GlobalCache.g_latestMapDataVer == null)
			return;
		// The download is skipped only when the file exists and the config's recorded version
		// equals the server's; a missing file forces a download even when the versions match.
		if (file.exists() && GlobalCache.g_configInfo != null
				&& GlobalCache.g_latestMapDataVer.equals(GlobalCache.g_configInfo.strMapDataVer))
			return;
		try {
			byte[] response = SyncHttp.getRequest(GlobalCache.g_serverAddress_buildingList, null);
			if (response != null && response.length > 0) {
				// The previous list file is overwritten, while an empty or missing answer keeps
				// it.
				writeFile(file, response);
				// The version is recorded only after the file is written, so a failed download is
				// tried again on the next check.
				if (GlobalCache.g_configInfo != null) {
					GlobalCache.g_configInfo.strMapDataVer = GlobalCache.g_latestMapDataVer;
					GlobalCache.g_flag_saveconfigInfo = true;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 解析本地机场列表 {"building_list": [BuildingInfoItemVO字段...]} 到 g_lBuildingInfo/g_mBuildingInfo,
	 * 新机场在配置中记为未下载
	 */
	public static void initBuildingList(Context context) {
		// Both collections are emptied first, so a missing file leaves no buildings at all.
		GlobalCache.g_lBuildingInfo.clear();
		GlobalCache.g_mBuildingInfo.clear();
		if (GlobalCache.g_configInfo == null)
			GlobalCache.g_configInfo = new ConfigInfo();
		File file = new File(context.getFilesDir(), BUILDING_LIST_FILE);
		if (!file.exists())
			return;
		try {
			JSONObject json = new JSONObject(new String(readFile(file), GlobalCache.g_defaultCharset));
			// A missing "building_list" array or an entry without building_id throws; entries
			// parsed before the failure stay in the collections.
			JSONArray jsonArr = json.getJSONArray("building_list");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				BuildingInfoItemVO item = new BuildingInfoItemVO();
				item.building_id = jsonObj.getString("building_id");
				item.building_name_cn = jsonObj.optString("building_name_cn");
				item.building_name_en = jsonObj.optString("building_name_en");
				item.building_name_pinyin = jsonObj.optString("building_name_pinyin");
				item.city_name_cn = jsonObj.optString("city_name_cn");
				item.city_name_en = jsonObj.optString("city_name_en");
				item.admin_name_cn = jsonObj.optString("admin_name_cn");
				item.admin_name_en = jsonObj.optString("admin_name_en");
				item.address_zh = jsonObj.optString("address_zh");
				item.address_pinyin = jsonObj.optString("address_pinyin");
				item.address_en = jsonObj.optString("address_en");
				item.version = jsonObj.optString("version");
				item.md5 = jsonObj.optString("md5");
				item.file_size = jsonObj.optInt("file_size");
				item.lon = jsonObj.optDouble("lon", 0.0);
				item.lat = jsonObj.optDouble("lat", 0.0);
				item.kind = jsonObj.optInt("kind");
				GlobalCache.g_lBuildingInfo.add(item);
				// The list keeps file order, duplicates included, while the map keeps the last
				// entry for a repeated id.
				GlobalCache.g_mBuildingInfo.put(item.building_id, item);

				// Known ids keep their download flag and version. Only unknown ids are added,
				// marked as not downloaded, and they mark the config for saving.
				if (!GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(item.building_id)) {
					ConfigInfo.BuildingDataInfo info = new ConfigInfo.BuildingDataInfo();
					info.strBuildingID = item.building_id;
					info.strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO;
					GlobalCache.g_configInfo.mapBuildingDataInfo.put(item.building_id, info);
					GlobalCache.g_flag_saveconfigInfo = true;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 记录本地已存储logo的机场(g_setLogos)
	 */
	public static void checkBuildingLogo(Context context) {
		// A new set replaces the old one, so logos of buildings no longer listed drop out.
		GlobalCache.g_setLogos = new HashSet<String>();
		for (BuildingInfoItemVO item : GlobalCache.g_lBuildingInfo) {
			if (getLogoFile(context, item.building_id).exists())
				GlobalCache.g_setLogos.add(item.building_id);
		}
	}

	/**
	 * 从服务器获取本地没有的机场logo(gbls, 参数building_id, 答复为图片字节)
	 */
	public static void updateBuildingLogo(Context context) {
		if (GlobalCache.g_setLogos == null)
			GlobalCache.g_setLogos = new HashSet<String>();
		// Each missing logo costs one request. A failure for one building is skipped and the loop
		// goes on; that logo stays absent, so a later call tries it again.
		for (BuildingInfoItemVO item : GlobalCache.g_lBuildingInfo) {
			if (GlobalCache.g_setLogos.contains(item.building_id))
				continue;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("building_id", item.building_id);
				byte[] response = SyncHttp.getRequest(GlobalCache.g_serverAddress_downloadBuildingLogo, params);
				if (response != null && response.length > 0) {
					writeFile(getLogoFile(context, item.building_id), response);
					GlobalCache.g_setLogos.add(item.building_id);
				}
			} catch (Exception e) {
			}
		}
	}

	/** 机场logo的本地文件 */
	static File getLogoFile(Context context, String buildingId) {
		// For example, id "A1" maps to logo/A1.png under the files directory.
		return new File(new File(context.getFilesDir(), LOGO_DIR), buildingId + ".png");
	}

	/**
	 * 数据包文件已不存在的机场清除下载标记
	 */
	public static void scanDownloadedFiles(Context context) {
		if (GlobalCache.g_configInfo == null)
			return;
		// This call also creates the download directory if it is missing.
		String downloadPath = getDownloadPath(context);
		for (ConfigInfo.BuildingDataInfo info : GlobalCache.g_configInfo.mapBuildingDataInfo.values()) {
			// Only flags that claim a download are checked. A missing package file turns the flag
			// off and marks the config for saving.
			if (ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES.equals(info.strDownloadFlag)
					&& !new File(downloadPath + File.separator + info.strBuildingID).exists()) {
				info.strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO;
				GlobalCache.g_flag_saveconfigInfo = true;
			}
		}
	}

	/**
	 * 删除上次运行留下的解压地图数据
	 */
	public static void clearTempMapDataDirPath(Context context) {
		// Removes the whole mapdata tree recursively; a missing directory is left as it is.
		deleteFile(new File(context.getFilesDir(), MAPDATA_DIR));
	}

	/**
	 * 数据包的下载目录, 数据包文件名为机场id
	 */
	public static String getDownloadPath(Context context) {
		File dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
		if (!dir.exists())
			dir.mkdirs();
		// Callers join this path with File.separator and the building id to name a package file.
		return dir.getAbsolutePath();
	}

	/**
	 * 解压机场数据包到 mapdata/<building_id>/
	 */
	public static boolean unzipMapData(Context context, String buildingId) {
		File zipFile = new File(getDownloadPath(context) + File.separator + buildingId);
		File dir = new File(new File(context.getFilesDir(), MAPDATA_DIR), buildingId);
		// Any earlier extraction is removed first, so files from an older package cannot remain
		// beside the new ones.
		deleteFile(dir);
		dir.mkdirs();
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are used as paths relative to the building's directory, and
				// subdirectories are created as needed.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				int len;
				// Reads stop at the end of the current entry, so each file gets only its own
				// bytes.
				while ((len = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
			}
			// An archive without entries still returns true, leaving an empty directory that
			// getCurrentMapDataPath reports as null.
			return true;
		} catch (IOException e) {
			// On an I/O error the partial extraction is removed before returning false.
			deleteFile(dir);
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 解压后的地图数据(索引)目录, 不存在时返回null
	 */
	public static String getCurrentMapDataPath(Context context, String buildingId) {
		if (buildingId == null)
			return null;
		File dir = new File(new File(context.getFilesDir(), MAPDATA_DIR), buildingId);
		// list() returns null when the directory is missing, so a missing directory and an empty
		// one both give null.
		String[] files = dir.list();
		if (files == null || files.length == 0)
			return null;
		return dir.getAbsolutePath();
	}

	/**
	 * 退出应用: 保存积分和配置, 清除缓存
	 */
	public static void clearApp(Context context) {
		// Points and config are saved before GlobalCache.reset, while this run's values are still
		// in GlobalCache.
		setPoint(context);
		if (GlobalCache.g_flag_saveconfigInfo)
			writeConfigFile(context);
		GlobalCache.reset();
		// The building collections are cleared in place rather than replaced.
		GlobalCache.g_lBuildingInfo.clear();
		GlobalCache.g_mBuildingInfo.clear();
		GlobalCache.g_iBuildingCount = 0;
		GlobalCache.g_setBuildingIDOpened.clear();
		GlobalCache.g_selectedBuildingID = null;
	}

	/**
	 * 读取用户积分: 已保存账号时从服务器查询(gps, 参数name); 无应答时保留本次运行已知的积分, 运行开始时为本地保存的积分
	 */
	public static void getPoint(Context context) {
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(context, GlobalCache.CONFIG_FILE_NAME);
		// Both fields use negative values to mean unknown, and an unknown pending change is
		// treated as zero.
		if (GlobalCache.g_pointLast < 0)
			GlobalCache.g_pointLast = 0;
		long point = GlobalCache.g_pointTotal;
		// Until the points are known in this run, the saved total is the fallback; a missing or
		// non-numeric value gives 0.
		if (point < 0) {
			point = 0;
			try {
				point = Long.parseLong(prefs.getValue(GlobalCache.CONFIG_ITEM_USERPOINT));
			} catch (Exception e) {
			}
		}
		String name = prefs.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME);
		if (name != null && !"".equals(name)) {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				byte[] response = SyncHttp.getRequest(GlobalCache.g_serverAddress_getPoint, params);
				if (response != null) {
					JSONObject json = new JSONObject(new String(response, GlobalCache.g_defaultCharset));
					if ("success".equalsIgnoreCase(json.optString("state"))) {
						// Points not yet uploaded are added to the server's figure, so a server
						// total of 50 with 5 pending gives 55.
						point = json.getLong("point") + GlobalCache.g_pointLast;
						GlobalCache.g_userRank = json.optString("rank");
					}
				}
			} catch (Exception e) {
			}
		}
		// With no account or no successful answer the fallback is kept; for example, a saved "30"
		// with an unknown total gives 30.
		GlobalCache.g_pointTotal = point;
	}

	/**
	 * 增加积分, 记入未上传的积分变动
	 */
	public static synchronized void addPoint(int point) {
		// Synchronized on the class together with setPoint, so a change added during an upload is
		// not lost. An unknown total starts from 0, so adding 5 to -1 gives 5.
		if (GlobalCache.g_pointTotal < 0)
			GlobalCache.g_pointTotal = 0;
		if (GlobalCache.g_pointLast < 0)
			GlobalCache.g_pointLast = 0;
		GlobalCache.g_pointTotal += point;
		GlobalCache.g_pointLast += point;
	}

	/**
	 * 保存积分总数, 已保存账号时在后台线程上传积分变动(ups, 参数name、point)
	 */
	public static void setPoint(Context context) {
		final SharedPreferencesHelper prefs = new SharedPreferencesHelper(context, GlobalCache.CONFIG_FILE_NAME);
		// An unknown total is not saved, so -1 never replaces the stored value.
		if (GlobalCache.g_pointTotal >= 0)
			prefs.putValue(GlobalCache.CONFIG_ITEM_USERPOINT, String.valueOf(GlobalCache.g_pointTotal));
		final String name = prefs.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME);
		final long change;
		synchronized (GlobalMethod.class) {
			// With no account, or nothing positive pending, nothing is sent and the pending change
			// stays for a later call.
			change = GlobalCache.g_pointLast;
			if (name == null || "".equals(name) || change <= 0)
				return;
			// 上传中的变动先扣除, 上传失败时再加回
			GlobalCache.g_pointLast -= change;
		}
		// The upload runs on its own thread, so the caller, clearApp for example, does not wait
		// for the network.
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("name", name);
					params.put("point", String.valueOf(change));
					byte[] response = SyncHttp.getRequest(GlobalCache.g_serverAddress_setPoint, params);
					if (response != null) {
						JSONObject json = new JSONObject(new String(response, GlobalCache.g_defaultCharset));
						if ("success".equalsIgnoreCase(json.optString("state")))
							return;
					}
				} catch (Exception e) {
				}
				// On failure the change is added back rather than restored, so points added during
				// the upload are kept: 5 in flight plus 3 added meanwhile gives 8 pending.
				synchronized (GlobalMethod.class) {
					GlobalCache.g_pointLast += change;
				}
			}
		}.start();
	}

	/**
	 * 文件大小的显示文本, 如 "1.50MB"
	 */
	public static String formatFileSize(int size) {
		// For example, 1023 gives "1023B", 1536 gives "1.50KB" and 1572864 gives "1.50MB".
		// String.format uses the default locale, so the decimal separator can differ.
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format("%.2fKB", size / 1024.0);
		return String.format("%.2fMB", size / (1024.0 * 1024.0));
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		// Only the active network is checked, and it must be connected, not just connecting.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** WIFI是否已连接 */
	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The same test as isNetworkAvailable plus a Wi-Fi type check, so a connected mobile
		// network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 机场是否有交通信息 */
	public static boolean hasTrafficInfo(String buildingId) {
		// A linear scan of g_lTrafficInfo that returns true at the first entry with a matching
		// building_id.
		for (TrafficInfo info : GlobalCache.g_lTrafficInfo) {
			if (info.building_id.equals(buildingId))
				return true;
		}
		return false;
	}

	/**
	 * GZIP压缩请求内容
	 */
	public static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// The stream is closed before the buffer is read, because closing writes the remaining
		// compressed data and the GZIP trailer.
		gzip.close();
		return bos.toByteArray();
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Reads until the end of the stream; the finally block closes the stream even when a
			// read fails.
			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		// Parent directories are created first, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	private static void deleteFile(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion
		// there. Children are deleted before their directory because a non-empty directory cannot
		// be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
