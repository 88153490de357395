/*
 * Routes the POI search screen's back button to the activity's own back handling, as if Back were
 * pressed.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * Back-Button event handler for POI Search Activity
 */
final class POISearchBackClickListener implements View.OnClickListener {

	private POISearchActivity activity;
	
	POISearchBackClickListener(POISearchActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.onBackPressed();
	}

}
