/*
 * Sends a tap on the traffic screen's on-screen back control to the activity's onBackPressed, so
 * it acts like the system back key.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Back-Button event handler for Traffic Activity
 */
final class TrafficBackClickListener implements View.OnClickListener {

	private TrafficActivity activity;
	
	TrafficBackClickListener(TrafficActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}

}
