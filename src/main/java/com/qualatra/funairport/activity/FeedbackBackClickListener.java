/*
 * Sends a tap on the feedback screen's on-screen back control to the activity's onBackPressed, so
 * it acts like the system back key.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Back-Button event handler for Feedback Activity 
 */
final class FeedbackBackClickListener implements View.OnClickListener {
	
	private FeedbackActivity activity;
	
	FeedbackBackClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
