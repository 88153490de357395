/*
 * Hands the tapped search result to the map screen through GlobalCache. It copies the POI's
 * position, name, floor and kind, sets the request type to show one POI, adds points and closes
 * the search screen.
 */
package com.qualatra.funairport.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.indoormap.map.POI;

/**
 * 搜索结果点击处理：把选中的POI交给地图界面显示
 */
final class POISearchItemClickListener implements AdapterView.OnItemClickListener {
	private POISearchActivity activity;
	
	POISearchItemClickListener(POISearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position past the current results, or no results at all, does nothing and keeps the
		// screen open.
		if (activity.searchResults != null && position < activity.searchResults.size()) {
			POI poi = activity.searchResults.get(position);
			GlobalCache.INTENT_CACHE_POI_LON = poi.lon;
			GlobalCache.INTENT_CACHE_POI_LAT = poi.lat;
			GlobalCache.INTENT_CACHE_POI_NAME = poi.name;
			GlobalCache.INTENT_CACHE_POI_FLOOR = poi.floor;
			GlobalCache.INTENT_CACHE_POI_KIND = poi.kind;
			// MapActivity.onResume shows this POI
			GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_POI;
			GlobalMethod.addPoint(GlobalCache.POINT_SEARCH);
			activity.finish();
		}
	}
}
