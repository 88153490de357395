/*
 * Runs on the main thread for SettingTaskThread; message 0 opens the user information screen, and
 * other codes are ignored.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Opens the user information once SettingTaskThread has refreshed the points
 */
final class SettingHandler extends Handler {

	private SettingActivity activity;
	
	SettingHandler(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// The screen opens even when the point refresh failed, because the thread always
				// sends 0.
				activity.startActivity(new Intent().setClass(activity, UserInfoActivity.class));
				break;
			default:
		}
	}

}
