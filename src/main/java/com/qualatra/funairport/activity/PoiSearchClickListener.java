/*
 * Opens POISearchActivity. When a map view exists, it first stores the map's last map info and
 * current floor name in GlobalCache so that they are set before the search screen starts.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.view.View;

import com.qualatra.funairport.util.GlobalCache;

/**
 * <ul>
 * This class serves as a listener for the click event of the search button
 * <li>type PoiSearchClickListener</li>
 * </ul>
 */
final class PoiSearchClickListener implements View.OnClickListener {

	private MapActivity activity = null;
		
	public PoiSearchClickListener(MapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.mapView != null) {
			// With no map view these globals keep whatever values they held before.
			GlobalCache.g_lastMapInfo = activity.mapView.lastMapInfo();
			GlobalCache.g_lastFloorInfo = activity.mapView.getFloorInfo();
		}
		Intent intent = new Intent().setClass(activity, POISearchActivity.class);
		activity.startActivity(intent);
	}

}
