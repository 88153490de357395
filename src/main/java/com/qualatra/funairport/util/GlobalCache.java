/*
 * Holds the app's process-wide state as public static fields. These cover server endpoints and
 * request keys, the device details that SyncHttp.combineUrl attaches to every request, the
 * building metadata that DownloadBuildingThread reads, and the map, navigation, point and intent
 * values passed between activities. Other classes read and write the fields directly with no
 * locking; only the two building collection references are volatile. reset clears the map view and
 * navigation fields and leaves everything else unchanged.
 */
package com.qualatra.funairport.util;

import com.qualatra.funairport.vo.BuildingInfoItemVO;
import com.qualatra.funairport.vo.ConfigInfo;
import com.qualatra.funairport.vo.TrafficInfo;
import com.qualatra.indoormap.layer.location.MyLocation;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.view.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全局数据缓存
 * 
 */
public class GlobalCache {
	/**
	 * File name and item keys for the user configuration.
	 */
	public static final String CONFIG_FILE_NAME = "FunAirportConfig";
	public static final String CONFIG_ITEM_ACCOUNTNAME = "AccountName";
	public static final String CONFIG_ITEM_ACCOUNTPASSWORD = "AccountPassword";
	public static final String CONFIG_ITEM_PHONENUM = "PhoneNum";
	public static final String CONFIG_ITEM_USERPOINT = "UserPoint";

	/**
	 * While null, each device field below is sent by combineUrl as an empty string.
	 */
	public static String g_appVerName = null; // 客户端版本号
	public static SCell g_cellInfo = null; // 当前手机所连接的基站信息
	public static String g_deviceID = null; // 手机设备ID
	public static String g_simSerialNumber = null; // 手机SIM ID
	public static String g_phoneModel = null; // 手机设备型号
	public static String g_androidVersion = null; // 手机Android版本号
	public static String g_subscriberId = null; // 用户识别号
	public static String g_mac = null; // WIFI MAC

	public static final String g_defaultCharset = "UTF-8";
	public static final String g_serverAddress = "http://maps.example:8080/IndoorMapServer"; // 服务器地址
	/**
	 * Every endpoint is the base address plus a path ending in "?", which combineUrl needs because
	 * it appends "param=" directly.
	 */
	public static final String g_serverAddress_buildingList = g_serverAddress + "/glls?"; // 机场列表
	public static final String g_serverAddress_buildingListVer = g_serverAddress + "/gllvs?"; // 机场列表版本
	public static final String g_serverAddress_userLogon = g_serverAddress + "/ls?"; // 用户登录
	public static final String g_serverAddress_userRegister = g_serverAddress + "/rs?"; // 用户注册
	public static final String g_serverAddress_setPoint = g_serverAddress + "/ups?"; // 积分变动
	public static final String g_serverAddress_getPoint = g_serverAddress + "/gps?"; // 积分查询
	public static final String g_serverAddress_feedback = g_serverAddress + "/fbs?"; // 用户反馈 or 用户签到
	public static final String g_serverAddress_downloadData = g_serverAddress + "/dlfs?"; // 下载数据
	public static final String g_serverAddress_downloadBuildingLogo = g_serverAddress + "/gbls?"; // 下载机场logo
	public static final String g_flight_url = "http://m.ctrip.com/html5/Flight/Schedule"; // 航班动态查询URL

	// 建筑物类型
	public static final int BUILDING_KIND_AIRPORT = 4;
	
	public static final String g_appName = "FunAirport"; // app名称
	public static final String g_packName = "com.qualatra.funairport"; // 包名
	public static String g_latestMapDataVer = null; // 最新地图数据版本号
	
	public static Set<String> g_setLogos = null;

	public static ConfigInfo g_configInfo = null; // 存储用户配置信息

	public static boolean g_flag_saveconfigInfo = false; // 存储用户配置信息标记

	// 用于记录已经下载的建筑物包缓存信息
	public volatile static List<BuildingInfoItemVO> g_lBuildingInfo = new ArrayList<BuildingInfoItemVO>();
	/**
	 * Keyed by building id. DownloadBuildingThread takes file_size from here as the expected
	 * download length and skips the download when the id is absent or the size is 0. volatile
	 * covers only the reference, not the map's contents.
	 */
	public volatile static Map<String, BuildingInfoItemVO> g_mBuildingInfo = new HashMap<String, BuildingInfoItemVO>();

	public static int g_iBuildingCount = 0; // 机场列表数量
	/**
	 * Sent as building_id with every combineUrl request unless the caller passes its own
	 * building_id.
	 */
	public static String g_selectedBuildingID = null; // 当前选中的机场id
	
	public static Set<String> g_setBuildingIDOpened = new HashSet<String>();

	// 地图View
	public static MapView g_mapView = null;

	// 接收外部intent请求类型(0：无任何INTENT action；1：显示POI；2：导航)
	public static final int INTENT_TYPE_NONE = 0;
	public static final int INTENT_TYPE_POI = 1;
	public static final int INTENT_TYPE_NAV = 2;
	
	/**
	 * Holds one of the INTENT_TYPE_* values and starts at INTENT_TYPE_NONE.
	 */
	public static int INTENT_PARAM_TYPE = INTENT_TYPE_NONE; // intent请求类型
	// 接收外部请求intent中的参数值的缓存值
	public static final String INTENT_PARAM_POI_LON = "poi_lon";
	/**
	 * The INTENT_PARAM_POI_* strings are Bundle keys, used by PoiSelectAdaptor when it starts
	 * MapPopActivity.
	 */
	public static final String INTENT_PARAM_POI_LAT = "poi_lat";
	public static final String INTENT_PARAM_POI_NAME = "poi_name";
	public static final String INTENT_PARAM_POI_FLOOR = "poi_floor";
	public static final String INTENT_PARAM_POI_KIND = "poi_kind";
	/**
	 * The cached values start as 0.0 or an empty string.
	 */
	public static double INTENT_CACHE_POI_LON = 0.0;
	public static double INTENT_CACHE_POI_LAT = 0.0;
	public static String INTENT_CACHE_POI_NAME = "";
	public static String INTENT_CACHE_POI_FLOOR = "";
	public static String INTENT_CACHE_POI_KIND = "";
	
	/**
	 * Written by NavButtonClickListener and PoiSelectAdaptor just before they start another
	 * activity; reset sets both to null.
	 */
	public static MapInfo g_lastMapInfo = null; // 最近一次地图视图位置
	public static String g_lastFloorInfo = null; // 最近一次更换的楼层
	
	public static MyLocation g_myLocation = null; // 当前自己位置
	// 导航起终点
	public static POI g_NavStartPoi = null;
	public static POI g_NavEndPoi = null;

	// 导航策略
	public static final int NAV_STRATEGY_ELEVATOR = 1;
	public static final int NAV_STRATEGY_STAIRCASE = 2;
	public static final int NAV_STRATEGY_STAIR = 3;
	/**
	 * Holds one of the NAV_STRATEGY_* values.
	 */
	public static int g_NavStrategy = NAV_STRATEGY_STAIRCASE; // 默认楼梯
	
	public static final String INTENT_PARAM_NAV_DROP = "nav_drop";

	// 航班信息列表
	public static List<TrafficInfo> g_lTrafficInfo = new ArrayList<TrafficInfo>();
	
	// 反馈类型
	public static final String FEEDBACK_TYPE_COMMON = "0"; // 用户反馈
	public static final String FEEDBACK_TYPE_CHECKIN = "1"; // 用户签到
	public static final String FEEDBACK_TYPE_POI_REPORTERROR = "2"; // POI信息纠错
	
	public static long g_pointTotal = -1; // 用户积分数
	public static long g_pointLast = -1; // 最近变动积分数
	public static String g_userRank = ""; // 用户等级
	
	// 积分规则
	public static final int POINT_OPENAPP = 1; // 打开app得分
	public static final int POINT_LOGON = 2; // 打开后首次登录得分
	public static final int POINT_REGISTER = 30; // 由手机号注册成得分
	public static final int POINT_OPENMAP = 1; // 打开已下载机场地图得分
	/**
	 * Awarded by DownloadBuildingThread through GlobalMethod.addPoint only after a download passes
	 * its MD5 check.
	 */
	public static final int POINT_DOWNLOADMAP = 5; // 下载机场地图得分
	public static final int POINT_POSITIONING = 1; // 室内定位得分
	public static final int POINT_SEARCH = 1; // POI搜索得分
	public static final int POINT_NAV = 2; // 室内导航得分
	public static final int POINT_FEEDBACK = 10; // 反馈上报得分(FEEDBACK_TYPE_COMMON and FEEDBACK_TYPE_POI_REPORTERROR)
	public static final int POINT_FEEDBACK_CHECK_IN = 5; // 签到得分(FEEDBACK_TYPE_CHECKIN)
	
	
	// 导航界面地图点击标记
	public static boolean g_nav_mapclick_flag = false;
	
	
	/**
	 * Clears only the map view, the last view and floor, the own location and the navigation
	 * endpoints; the strategy, building caches, device fields, points and intent cache keep their
	 * values.
	 */
	public static void reset() {
		g_mapView = null;
		g_lastMapInfo = null;
		g_lastFloorInfo = null;
		g_myLocation = null;
		g_NavStartPoi = null;
		g_NavEndPoi = null;
	}
}
