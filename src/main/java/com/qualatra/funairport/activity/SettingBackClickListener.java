/*
 * Routes the settings screen's back button to the activity's own back handling, as if Back were
 * pressed.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Back-Button event handler for Setting Activity 
 */
final class SettingBackClickListener implements View.OnClickListener {

	private SettingActivity activity;
	
	SettingBackClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}

}
