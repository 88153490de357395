/*
 * Sets the shared map-click flag and then closes the popup, so the flag is already set when the
 * screen underneath resumes.
 */
package com.qualatra.funairport.activity;

import android.view.View;

import com.qualatra.funairport.util.GlobalCache;

/**
 * 地图选点：NavActivity.onResume见到标记后回到地图，在地图上点选POI
 */
final class NavPopMapClickListener implements View.OnClickListener {

	private NavPopActivity activity;
	
	NavPopMapClickListener(NavPopActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		GlobalCache.g_nav_mapclick_flag = true;
		activity.finish();
	}

}
