/*
 * Opens the settings screen when the main screen's setting control is tapped. The main activity
 * stays on the back stack, so back returns to it.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.view.View;

/**
 * Setting event handler for Main Activity 
 */
final class MainSettingClickListener implements View.OnClickListener {

	private MainActivity activity;
	
	MainSettingClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// navigate to setting page
		activity.startActivity(new Intent().setClass(activity, SettingActivity.class));
	}

}
