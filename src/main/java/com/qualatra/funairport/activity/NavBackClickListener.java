/*
 * Routes the navigation screen's back button to the activity's own back handling, as if Back were
 * pressed.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Back-Button event handler for Nav Activity
 */
final class NavBackClickListener implements View.OnClickListener {

	private NavActivity activity;
	
	NavBackClickListener(NavActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}

}
