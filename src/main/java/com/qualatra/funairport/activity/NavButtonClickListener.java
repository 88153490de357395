/*
 * Opens NavActivity, first storing the map view state and the current floor in GlobalCache when a
 * map view exists; without one, the previously stored values stay.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.view.View;

import com.qualatra.funairport.util.GlobalCache;

/**
 * 导航按钮
 * 
 */
final class NavButtonClickListener implements View.OnClickListener {
	private MapActivity activity;
	
	NavButtonClickListener(MapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.mapView != null) {
			// 保存当前地图视图和楼层
			GlobalCache.g_lastMapInfo = activity.mapView.lastMapInfo();
			GlobalCache.g_lastFloorInfo = activity.mapView.getFloorInfo();
		}
		
		activity.startActivity((new Intent()).setClass(activity, NavActivity.class));
	}
}
