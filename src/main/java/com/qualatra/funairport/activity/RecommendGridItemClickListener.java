/*
 * Searches POIs by the kind code of the tapped grid cell, without a keyword.
 */
package com.qualatra.funairport.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 推荐POI类别点击处理：按该格的类别代码搜索POI
 */
final class RecommendGridItemClickListener implements AdapterView.OnItemClickListener {
	private POISearchActivity activity;
	
	RecommendGridItemClickListener(POISearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's adapter must hold Map<String, Object> items with a String under "kindItem";
		// any other item type fails the cast.
		Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
		POISearchActivity.searchPoi(activity, null, (String) item.get("kindItem"));
	}
}
