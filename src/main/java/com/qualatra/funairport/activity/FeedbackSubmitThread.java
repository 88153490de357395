/*
 * Sends one user report to the feedback server on a background thread and reports the outcome
 * through the calling screen's handler. The two constructors fill two separate sets of fields, and
 * run picks its path by which set is present. The dialog path reads POI details and typed text
 * from the listener's activity, while the form path sends the content and contact it was given.
 * Both paths add keys to GlobalMethod.getBasicInfo_Json, encode the JSON as UTF-8, zip it and post
 * it to GlobalCache.g_serverAddress_feedback. Any non-empty response counts as success.
 */
package com.qualatra.funairport.activity;

import android.widget.EditText;

import com.qualatra.funairport.http.SyncHttp;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

import org.json.JSONObject;

/**
 * Builds the feedback record as JSON, zips it and posts it. The outcome goes back through the
 * activity's handler as empty messages 0, 3 or 4 (POI error report of MapPopActivity), or 0, 1 or 2
 * (feedback of FeedbackActivity).
 */
final class FeedbackSubmitThread extends Thread
{

	/**
	 * Set only by the dialog constructor. Its dialogHolder.activity supplies the network-check
	 * context, preferences, POI fields and the handler for messages 0, 3 and 4.
	 */
	private FeedbackSubmitClickListener clickListener;
	
	private final EditText feedbackInput;

	/**
	 * Set only by the form constructor; a non-null value is what sends run to submitFeedback.
	 */
	private FeedbackFormSubmitClickListener submitter;
	
	/**
	 * On the form path these are sent as-is under content and contact. They are null on the dialog
	 * path, which sends empty strings instead.
	 */
	private final String content;
   	
   	private final String contact;
	
	FeedbackSubmitThread(FeedbackSubmitClickListener clickListener,
			EditText feedbackInput)
	{
		super();
		this.clickListener = clickListener;

		this.feedbackInput = feedbackInput;
		this.content = null;
		this.contact = null;
	}

	FeedbackSubmitThread(FeedbackFormSubmitClickListener submitListener, final String content, final String contact) {
		this.submitter = submitListener;
		this.content = content;
		this.contact = contact;
		this.feedbackInput = null;
   	}
	
	@Override
	public final void run()
	{
		// Built by the FeedbackActivity form: submit its feedback; else report the popup's POI error.
		if (submitter != null)
		{
			submitFeedback();
			return;
		}
		// An exception anywhere in building or posting reports the upload as failed (message 4).
		try
		{
			// With no network nothing is built or sent, and message 0 is the only result.
			if (GlobalMethod.isNetworkAvailable(clickListener.dialogHolder.activity) == false)
			{
				clickListener.dialogHolder.activity.handler.sendEmptyMessage(0);
			}
			else
			{
				// Keys put below add to or replace those already in the basic-info object. A
				// missing or empty AccountName is sent as an empty user_name.
				JSONObject jsonObj = GlobalMethod.getBasicInfo_Json();

				// 用户名
				if (clickListener.dialogHolder.activity.prefsHelper.getValue("AccountName") == null
						|| "".equals(clickListener.dialogHolder.activity.prefsHelper
								.getValue("AccountName")))
					jsonObj.put("user_name", "");
				else
					jsonObj.put("user_name", clickListener.dialogHolder.activity.prefsHelper
							.getValue("AccountName"));
				// 楼层
				jsonObj.put("floor", clickListener.dialogHolder.activity.poiFloor);
				// POI 名称
				jsonObj.put("poi_name", clickListener.dialogHolder.activity.poiName);
				// POI 坐标
				jsonObj.put("poi_lat", String.valueOf(clickListener.dialogHolder.activity.poiLat));
				// Both coordinates go out as strings through String.valueOf, while ts below stays
				// a number of milliseconds.
				jsonObj.put("poi_lon", String.valueOf(clickListener.dialogHolder.activity.poiLon));
				// 时间戳
				jsonObj.put("ts", System.currentTimeMillis());

				// 建筑 ID
				if (GlobalCache.g_selectedBuildingID != null)
				{
					// building_name is added only when the cached building map holds the selected
					// ID; otherwise that key is left out rather than sent empty.
					jsonObj.put("building_id", GlobalCache.g_selectedBuildingID);
					if (GlobalCache.g_mBuildingInfo != null
							&& GlobalCache.g_mBuildingInfo
									.containsKey(GlobalCache.g_selectedBuildingID))
					{
						jsonObj.put("building_name",
								GlobalCache.g_mBuildingInfo
										.get(GlobalCache.g_selectedBuildingID).building_name_cn);
					}
				}
				else
				{
					// With no selected building, both keys are sent as empty strings.
					jsonObj.put("building_id", "");
					jsonObj.put("building_name", "");
				}

				// 问题类型
				jsonObj.put("error_type",
						String.valueOf(clickListener.dialogHolder.activity.reportType));
				// 附加信息
				jsonObj.put("other_info", feedbackInput.getText().toString()
						.trim());
				// The POI path leaves content and contact empty, since its typed text travels in
				// other_info; type marks the record as a POI error report.
				jsonObj.put("content", "");
				jsonObj.put("contact", "");
				jsonObj.put("type", GlobalCache.FEEDBACK_TYPE_POI_REPORTERROR);

				byte[] uploadBytes = null;
				// The server receives only the zipped form of these UTF-8 bytes.
				uploadBytes = jsonObj.toString().getBytes("UTF-8");

				// 压缩
				uploadBytes = GlobalMethod.zip(uploadBytes);

				byte[] responseByte = SyncHttp
				.postRequest(
						GlobalCache.g_serverAddress_feedback,
						uploadBytes);

				// Only the presence of a body is checked and its bytes are never read, so a null
				// or zero-length response gives message 4.
				boolean isFine = (responseByte != null && responseByte.length > 0);

				if (isFine == true)
				{
					clickListener.dialogHolder.activity.handler.sendEmptyMessage(3);
				}
				else
				{
					// 上传失败
					clickListener.dialogHolder.activity.handler.sendEmptyMessage(4);
				}
			}
		}
		catch (Exception ex)
		{
			clickListener.dialogHolder.activity.handler.sendEmptyMessage(4);
		}
	}

    /**
     * Form path: message 2 for no network, 0 for success, 1 for an empty response or any
     * exception.
     */
    private void submitFeedback() {
		
    	try {
    		boolean submitRet = false;  // request result
    		
    		// check network availability
    		if (!GlobalMethod.isNetworkAvailable(submitter.activity)) {
    			submitter.activity.handler.sendEmptyMessage(2);
    			return;
    		}
    		
    		// Unlike the POI path, no building or POI keys are added; the record holds user_name,
    		// ts, content, contact and type on top of the basic info.
    		JSONObject jsonObj = GlobalMethod.getBasicInfo_Json();  // basic information
    		
    		// get user name
    		String user_name;
    		if(null == submitter.activity.prefHelper.getValue("AccountName") || 
    				"".equals(submitter.activity.prefHelper.getValue("AccountName"))) {
    			user_name = "";
    		} else {
    			user_name = submitter.activity.prefHelper.getValue("AccountName");
    		}
    		
    		jsonObj.put("user_name", user_name);  
    		jsonObj.put("ts", System.currentTimeMillis());
    		jsonObj.put("content", content);
    		jsonObj.put("contact", contact);
    		jsonObj.put("type", GlobalCache.FEEDBACK_TYPE_COMMON);
    		
    		// encode
    		byte[] bytes = jsonObj.toString().getBytes("UTF-8");
    		
    		// compress
    		bytes = GlobalMethod.zip(bytes);
    		
    		String strServer = GlobalCache.g_serverAddress_feedback;  // server url
    		
       		byte[] responseByte = null;
       		responseByte = SyncHttp.postRequest(strServer, bytes);

            if (responseByte != null && responseByte.length > 0) {
            	submitRet = true;
            } else {
            	submitRet = false;
            }
            	
            // The codes differ from the POI path: 0 here means success, whereas there it means no
            // network.
            if (submitRet) {
                submitter.activity.handler.sendEmptyMessage(0);
            } else {
            	submitter.activity.handler.sendEmptyMessage(1);
            }
    	} catch (Exception e) {
			submitter.activity.handler.sendEmptyMessage(1);
		}
   	}
}
