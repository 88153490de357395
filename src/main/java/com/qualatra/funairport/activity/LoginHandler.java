/*
 * Acts on the UI thread on the two codes that LoginRequestThread posts: 0 after a successful login
 * and 1 after any failure.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

final class LoginHandler extends Handler {

	private LoginActivity activity;
	
	LoginHandler(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
        switch (msg.what) {
        	case 0:
        		// Logon points are awarded first, and then the user-info screen is opened.
        		GlobalMethod.addPoint(GlobalCache.POINT_LOGON);
	    		Intent intent = new Intent();
	    		intent.setClass(activity, UserInfoActivity.class);
	    		activity.startActivity(intent);
	    		
	    		// Finishing after startActivity takes the login screen off the back stack, so back
	    		// from user info does not come here.
	    		activity.finish();
        		break;
        	case 1:
            	Toast.makeText(activity,
        				activity.getResources().getString(R.string.msg_logon_failed),
        				Toast.LENGTH_SHORT).show();
            	break;
        	default:
        }
    }

}
