/*
 * Opens the About screen on top of the settings screen, which stays open underneath; each tap
 * starts a new About screen.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.view.View;

/**
 * About event handler for Setting Activity 
 */
final class SettingAboutClickListener implements View.OnClickListener {

	private SettingActivity activity;
	
	SettingAboutClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// navigate to about page
		activity.startActivity(new Intent().setClass(activity, AboutActivity.class));
	}

}
