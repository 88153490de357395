/*
 * Opens the map-pick popup for the navigation end point after clearing dropStart, which
 * NavStartDropClickListener sets instead for the start field.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * 终点下拉：在地图上选终点
 */
final class NavEndDropClickListener implements View.OnClickListener {

	private NavActivity activity;
	
	NavEndDropClickListener(NavActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.dropStart = false;
		NavActivity.showNavPop(activity);
	}

}
