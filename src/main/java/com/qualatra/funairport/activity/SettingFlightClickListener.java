/*
 * Opens g_flight_url with ACTION_VIEW, so the system picks an app such as a browser to show it.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualatra.funairport.util.GlobalCache;

/**
 * Flight event handler for Setting Activity: opens the flight information page
 */
final class SettingFlightClickListener implements View.OnClickListener {

	private SettingActivity activity;
	
	SettingFlightClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// If no app can handle the address, startActivity throws ActivityNotFoundException, which
		// this listener does not catch.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalCache.g_flight_url)));
	}

}
