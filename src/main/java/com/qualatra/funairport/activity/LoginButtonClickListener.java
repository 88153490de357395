/*
 * Starts the login flow when the login button is tapped, by passing the held activity to the
 * static LoginActivity.login.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Login Button event handler for Login Activity 
 */
final class LoginButtonClickListener implements View.OnClickListener {

	private LoginActivity activity;
	
	LoginButtonClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		LoginActivity.login(activity);
	}

}
