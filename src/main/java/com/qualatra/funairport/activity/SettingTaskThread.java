/*
 * Refreshes the user's points off the main thread, since getPoint may make a network request, and
 * then always sends message 0.
 */
package com.qualatra.funairport.activity;

import com.qualatra.funairport.util.GlobalMethod;

/**
 * Helper thread for Setting Activity: refreshes the user's points, then tells the handler
 */
final class SettingTaskThread extends Thread {

	private SettingActivity activity;
	
	SettingTaskThread(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// get user point info
		GlobalMethod.getPoint(activity);
		
		activity.handler.sendEmptyMessage(0);
	}

}
