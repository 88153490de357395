/*
 * Builds a check-in record from the popup's POI, the saved account and the selected building,
 * added to the common device fields. It then gzips the record and posts it to the feedback server
 * off the main thread. The outcome goes to the popup's handler as message 0 when there is no
 * network, 1 when the server answered with any bytes, and 2 on an empty answer or any exception.
 */
package com.qualatra.funairport.activity;

import com.qualatra.funairport.http.SyncHttp;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.funairport.vo.BuildingInfoItemVO;

import org.json.JSONObject;

/**
 * Background thread that posts a check-in (type "1") for the popup's POI, keeping network I/O off
 * the main thread. Results go back through activity.handler.
 */
final class CheckInUploadThread extends Thread{

	/**
	 * Gives access to the popup activity; the thread holds no state of its own.
	 */
	private CheckInClickListener checkInListener = null;
	
	CheckInUploadThread(CheckInClickListener listener){
		this.checkInListener = listener;
	}
	@Override
	public final void run() {
		try {
			// Without a connection nothing is built or sent, and the handler gets 0.
			if (GlobalMethod.isNetworkAvailable(checkInListener.activity)) {
				JSONObject jsonObject = GlobalMethod.getBasicInfo_Json();
				// A missing or empty AccountName is sent as an empty user_name.
				if (checkInListener.activity.prefsHelper.getValue("AccountName") != null&& !"".equals(checkInListener.activity.prefsHelper.getValue("AccountName"))) {
					jsonObject.put("user_name",checkInListener.activity.prefsHelper.getValue("AccountName"));
				} else {
					jsonObject.put("user_name", "");
				}
				jsonObject.put("floor", checkInListener.activity.poiFloor);
				jsonObject.put("poi_name", checkInListener.activity.poiName);
				// Coordinates are sent as strings, while ts is a number of milliseconds.
				jsonObject.put("poi_lat",String.valueOf(checkInListener.activity.poiLat));
				jsonObject.put("poi_lon",String.valueOf(checkInListener.activity.poiLon));
				jsonObject.put("ts", System.currentTimeMillis());
				// building_name is omitted when the ID is set but not cached. Both fields are sent
				// empty when there is no ID.
				if (GlobalCache.g_selectedBuildingID != null) {
					jsonObject.put("building_id",GlobalCache.g_selectedBuildingID);
					if (GlobalCache.g_mBuildingInfo!= null&& GlobalCache.g_mBuildingInfo.containsKey(GlobalCache.g_selectedBuildingID)) {
						BuildingInfoItemVO buildingInfoItemVO = GlobalCache.g_mBuildingInfo.get(GlobalCache.g_selectedBuildingID);
						jsonObject.put("building_name",buildingInfoItemVO.building_name_cn);
					}
				} else {
					jsonObject.put("building_id", "");
					jsonObject.put("building_name", "");
				}
				// A check-in carries no text, so the fields used only by feedback go out empty.
				jsonObject.put("content", "");
				jsonObject.put("contact", "");
				jsonObject.put("type", GlobalCache.FEEDBACK_TYPE_CHECKIN);// 1:签到

				// The body is the JSON encoded as UTF-8 and passed through GlobalMethod.zip.
				byte[] data = SyncHttp.postRequest(GlobalCache.g_serverAddress_feedback,GlobalMethod.zip(jsonObject.toString().getBytes("UTF-8")));
				// Any non-empty response counts as success; its content is not read.
				boolean bSuccess = ((data != null) && (data.length > 0));
				if (bSuccess) {
					checkInListener.activity.handler.sendEmptyMessage(1);//签到成功
				} else {
					checkInListener.activity.handler.sendEmptyMessage(2);//签到失败
				}
			} else {
				checkInListener.activity.handler.sendEmptyMessage(0);//网络不可用
			}
		} catch (Exception e) {
			// A JSON, encoding or HTTP failure is reported the same way as a refused check-in.
			checkInListener.activity.handler.sendEmptyMessage(2);//签到失败
		}
	}

}
