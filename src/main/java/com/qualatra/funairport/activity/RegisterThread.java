/*
 * Sends the registration parameters to the server off the main thread and reads the JSON answer.
 * Only a "state" of "success", in any letter case, counts as success. The account, password and
 * phone are then saved to preferences and the points refreshed, and only after that does message 0
 * go to the handler. No answer, any other state or any exception sends 1.
 */
package com.qualatra.funairport.activity;

import com.qualatra.funairport.http.SyncHttp;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

import java.util.Map;

import org.json.JSONObject;

/**
 * Helper thread for Register Activity: submits the registration and saves the account on success
 */
final class RegisterThread extends Thread {
	
	private RegisterActivity activity;
	private final Map registerInfo;

	RegisterThread(RegisterActivity activity, Map registerInfo) {
		super();
		this.activity = activity;
		this.registerInfo = registerInfo;
	}
	
	public final void run() {
		boolean registerRet = false;
		try {
			byte[] responseByte = SyncHttp.getRequest(GlobalCache.g_serverAddress_userRegister, registerInfo);
			
			if(null != responseByte) {
				JSONObject jsonObj = new JSONObject(new String(responseByte, "UTF-8"));
				registerRet = "success".equalsIgnoreCase(jsonObj.optString("state"));
			}
			
            if (registerRet) {
            	// The values are read again from the form fields and trimmed, and the password is
            	// saved as typed, not in the MD5 form that was sent.
            	activity.prefsHelper.putValue("AccountName", activity.accountEdit.getText().toString().trim());
            	activity.prefsHelper.putValue("AccountPassword", activity.passwordEdit.getText().toString().trim());
            	activity.prefsHelper.putValue("PhoneNum", activity.phoneEdit.getText().toString().trim());
            	// This runs before message 0 is sent, so the user information screen sees the
            	// refreshed total.
            	GlobalMethod.getPoint(activity);
                activity.handler.sendEmptyMessage(0);
            } else {
            	activity.handler.sendEmptyMessage(1);
            }
        } catch(Exception e) {
        	activity.handler.sendEmptyMessage(1);
        }
	}

}
