/*
 * Routes the registration screen's back button to the activity's own back handling, as if Back
 * were pressed.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Back-Button event handler for Register Activity 
 */
final class RegisterBackClickListener implements View.OnClickListener {

	private RegisterActivity activity;
	
	RegisterBackClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}

}
