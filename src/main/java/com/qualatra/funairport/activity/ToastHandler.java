/*
 * Turns message codes into toasts about the network, check-in and report results, and awards
 * points on the two success codes. Because handleMessage runs on the handler's looper thread, a
 * worker thread can post a code here instead of touching the UI itself.
 */
package com.qualatra.funairport.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

/**
 * <ul>
 * This class serves as the handler class for sending toast message through another thread
 * <li>type ToastHandler</li>
 * </ul>
 */
final class ToastHandler extends Handler {

	private MapPopActivity activity = null;
	
	public ToastHandler(MapPopActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Codes: 0 means no network, 1 check-in success, 2 check-in failure, 3 report success and
		// 4 report failure; any other code is ignored.
		switch (msg.what) {
		case 0:
			Toast.makeText(activity,activity.getResources().getString(R.string.toast_msg_no_network), 
		            Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity,activity.getResources().getString(R.string.msg_et_feedback_checkin_success), 
		            Toast.LENGTH_SHORT).show();
			GlobalMethod.addPoint(GlobalCache.POINT_FEEDBACK_CHECK_IN);
			break;
		case 2:
			Toast.makeText(activity,activity.getResources().getString(R.string.msg_et_feedback_checkin_fail), 
		            Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity,activity.getResources().getString(R.string.msg_et_feedback_report_success), 
		            Toast.LENGTH_SHORT).show();
			GlobalMethod.addPoint(5);
			break;
		case 4:
			Toast.makeText(activity,activity.getResources().getString(R.string.msg_et_feedback_report_fail), 
		            Toast.LENGTH_SHORT).show();
			break;
		}		
	}

}
