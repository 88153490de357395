/*
 * Shows the registration outcome on the main thread. Message 0 from RegisterThread means success,
 * 1 means failure, and any other code is ignored.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

/**
 * Deal with the result of the registration request
 */
final class RegisterHandler extends Handler {

	private RegisterActivity activity;
	
	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Toast.makeText(activity,
						activity.getResources().getString(R.string.msg_register_success),
						Toast.LENGTH_SHORT).show();
				// A successful registration earns POINT_REGISTER points before the user
				// information screen opens, so that screen already shows them.
				GlobalMethod.addPoint(GlobalCache.POINT_REGISTER);
				
				// The registration screen finishes after opening the next one, so Back does not
				// return to it.
				activity.startActivity(new Intent().setClass(activity, UserInfoActivity.class));
				activity.finish();
				break;
			case 1:
				Toast.makeText(activity,
						activity.getResources().getString(R.string.msg_register_failed),
						Toast.LENGTH_SHORT).show();
				break;
			default:
		}
	}

}
