/*
 * Copies the POI shown in MapPopActivity into GlobalCache.g_NavEndPoi, narrowing latitude and
 * longitude to float, and closes the panel. The intent type becomes navigation when a start point
 * already exists or the map-click flag is set. The flag is always cleared afterward, so it affects
 * only this one choice.
 */
package com.qualatra.funairport.activity;

import android.view.View;

import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.indoormap.map.POI;

/**
 * <ul>
 * This class serves as a listener for the click event of the setup ending point button on the POI pop panel
 * <li>type SetEndPointClickListener</li>
 * </ul>
 */
final class SetEndPointClickListener implements View.OnClickListener {

	private MapPopActivity activity = null;
	
	public SetEndPointClickListener(MapPopActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		POI mpoi = new POI();
		mpoi.name = activity.poiName;
		mpoi.floor = activity.poiFloor;
		mpoi.lat = (float)activity.poiLat;
		mpoi.lon = (float)activity.poiLon;
		GlobalCache.g_NavEndPoi = mpoi;
		if (GlobalCache.g_NavStartPoi != null || GlobalCache.g_nav_mapclick_flag) {
			GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NAV;
		}
		GlobalCache.g_nav_mapclick_flag = false;
		activity.finish();
	}

}
