/*
 * Sends a tap on the login screen's on-screen back control to the activity's onBackPressed, so it
 * acts like the system back key.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Back-Button event handler for Login Activity 
 */
final class LoginBackClickListener implements View.OnClickListener {

	private LoginActivity activity;
	
	LoginBackClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}

}
