/*
 * Opens the feedback form on top of the settings screen, which is not finished, so Back returns to
 * the settings.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.view.View;

/**
 * Feedback event handler for Setting Activity 
 */
final class SettingFeedbackClickListener implements View.OnClickListener {

	private SettingActivity activity;
	
	SettingFeedbackClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// navigate to feedback page
		activity.startActivity(new Intent().setClass(activity, FeedbackActivity.class));
	}

}
