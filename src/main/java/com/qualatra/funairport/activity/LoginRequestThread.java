/*
 * Runs the login request off the UI thread and reports to activity.handler with code 0 on success
 * and 1 otherwise. The reply is decoded as UTF-8 JSON, and it counts as success only when its
 * "state" value equals "success", ignoring case. A null reply gives code 1. Any exception also
 * gives code 1, whether from the request, the parsing or a missing "state" key.
 */
package com.qualatra.funairport.activity;

import com.qualatra.funairport.http.SyncHttp;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

import java.util.Map;

import org.json.JSONObject;

final class LoginRequestThread extends Thread {
	
	private LoginActivity activity;
	private final Map params;

	LoginRequestThread(LoginActivity activity, Map params) {
		super();
		this.activity = activity;
		this.params   = params;
	}
	
	public final void run() {
		boolean logonRet = false;
		try {
			byte[] responseByte = null;
			responseByte = SyncHttp.getRequest(GlobalCache.g_serverAddress_userLogon, params);
			
			if(null != responseByte) {
				JSONObject jsonObj = new JSONObject(new String(responseByte, "UTF-8"));
				if(null != jsonObj.getString("state") && jsonObj.getString("state").equalsIgnoreCase("success")) {
					logonRet = true;
				} else {
					logonRet = false;
				}
			} else {
				logonRet = false;
			}
			
            if (logonRet) {
            	// The credentials are stored, and points fetched, only when no account name is
            	// saved yet or it is empty, so a saved account is never overwritten here.
            	if(null == activity.prefHelper.getValue("AccountName") ||
            			"".equals(activity.prefHelper.getValue("AccountName"))) {
            		activity.prefHelper.putValue("AccountName", activity.etAccount.getText().toString().trim());
            		activity.prefHelper.putValue("AccountPassword", activity.etPassword.getText().toString().trim());
            		GlobalMethod.getPoint(activity);
            	}
                // Code 0 is sent only after the preferences are written, so LoginHandler opens the
                // next screen with the account already stored.
                activity.handler.sendEmptyMessage(0);
            } else {
            	activity.handler.sendEmptyMessage(1);
            }
        } catch(Exception e) {
        	activity.handler.sendEmptyMessage(1);
        }
	}

}
