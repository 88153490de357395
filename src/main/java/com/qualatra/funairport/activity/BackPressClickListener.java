/*
 * Turns a click on any view it is attached to into a call to the map activity's onBackPressed, so
 * an on-screen button acts like the device back key.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * <ul>
 * This class serves as a listener for the click event of the press back button
 * <li>type BackPressClickListener</li>
 * </ul>
 */
final class BackPressClickListener implements View.OnClickListener {

	private MapActivity activity = null;
	
	public BackPressClickListener(MapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}

}
