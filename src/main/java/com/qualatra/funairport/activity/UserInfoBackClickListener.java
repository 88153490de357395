/*
 * Sends a tap on the user-info screen's on-screen back control to the activity's onBackPressed.
 */
package com.qualatra.funairport.activity;

import android.view.View;

final class UserInfoBackClickListener implements View.OnClickListener {

	private UserInfoActivity activity;
	
	UserInfoBackClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}
	
}
