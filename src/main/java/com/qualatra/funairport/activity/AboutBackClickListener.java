/*
 * Routes the About screen's back button to the activity's own back handling, so a tap acts just
 * like the system Back key.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Back-Button event handler for About Activity 
 */
final class AboutBackClickListener implements View.OnClickListener {

	private AboutActivity activity;
	
	AboutBackClickListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}

}
