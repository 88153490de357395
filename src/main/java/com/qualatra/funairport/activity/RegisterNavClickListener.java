/*
 * Moves from the login screen to registration and finishes the login activity, so back from
 * registration does not return to login.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.view.View;

final class RegisterNavClickListener implements View.OnClickListener {

	private LoginActivity activity;
	
	RegisterNavClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// Navigate to the Register Page
		activity.startActivity(new Intent().setClass(activity, RegisterActivity.class));
		
		// Finish this activity
		activity.finish(); 
	}

}
