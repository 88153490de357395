package com.qualatra.funairport.activity;

import com.qualatra.funairport.http.SyncHttp;
import com.qualatra.funairport.util.GlobalMethod;

import org.json.JSONObject;

/**
 * Helper thread for submit feedback in Feedback Activity
 *
 */
final class FeedbackSubmitThread extends Thread {

	private FeedbackSubmitClickListener2 submitter;
	
	private final String content;
   	
   	private final String contact;
	
	FeedbackSubmitThread(FeedbackSubmitClickListener2 submitListener, final String content, final String contact) {
		this.submitter = submitListener;
		this.content = content;
		this.contact = contact;
   	}
	
    public final void run() {
		
    	try {
    		boolean refleshRet = false;  // request result
    		
    		// check network availability
    		if (!GlobalMethod.isNetworkAvailable(submitter.activity)) {
    			submitter.activity.handler.sendEmptyMessage(2);
    			return;
    		}
    		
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
    		jsonObj.put("type", "0");
    		
    		// encode
    		byte[] bytes = jsonObj.toString().getBytes("UTF-8");
    		
    		// compress
    		bytes = GlobalMethod.zip(bytes);
    		
    		String strServer = "http://indoormap.example:8080/IndoorMapServer/fbs?";  // server url
    		
       		byte[] responseByte = null;
       		responseByte = SyncHttp.postRequest(strServer, bytes);

            if (responseByte != null && responseByte.length > 0) {
            	refleshRet = true;
            } else {
            	refleshRet = false;
            }
            	
            if (refleshRet) {
                submitter.activity.handler.sendEmptyMessage(0);
            } else {
            	submitter.activity.handler.sendEmptyMessage(1);
            }
    	} catch (Exception e) {
			// failures are ignored
		}
   	}
}
