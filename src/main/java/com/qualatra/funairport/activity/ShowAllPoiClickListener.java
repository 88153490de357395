/*
 * Fills the search results with the full POI list of the current map when its button is tapped.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * 列出所有POI
 */
final class ShowAllPoiClickListener implements View.OnClickListener {

	private POISearchActivity activity;
	
	ShowAllPoiClickListener(POISearchActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// No keyword and no kind: every POI of the map.
		POISearchActivity.searchPoi(activity, null, null);
	}

}
