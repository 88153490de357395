/*
 * Opens the map-pick popup for the navigation start point after setting dropStart; the end button
 * clears it instead.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * 起点下拉：在地图上选起点
 */
final class NavStartDropClickListener implements View.OnClickListener {

	private NavActivity activity;
	
	NavStartDropClickListener(NavActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.dropStart = true;
		NavActivity.showNavPop(activity);
	}

}
