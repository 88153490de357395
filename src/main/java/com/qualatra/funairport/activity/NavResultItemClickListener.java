/*
 * Puts the tapped search result into the start or the end slot. The slot is chosen by
 * startFieldEnabled, which the text watcher of the last searched field sets.
 */
package com.qualatra.funairport.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.indoormap.map.POI;

/**
 * 搜索结果点击处理：选中的POI作为起点或终点
 */
final class NavResultItemClickListener implements AdapterView.OnItemClickListener {
	private NavActivity activity;
	
	NavResultItemClickListener(NavActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A stale position beyond the current list, or a list that does not exist yet, is ignored.
		if (activity.searchResults != null && position < activity.searchResults.size()) {
			POI poi = activity.searchResults.get(position);
			// The POI is stored before setText, so the text watchers see the chosen POI and do
			// not search again.
			if (activity.startFieldEnabled) {
				GlobalCache.g_NavStartPoi = poi;
				activity.startEdit.setText(poi.name + " (" + poi.floor + ")");
				// This flag is what later lets NavRouteClickListener accept the field.
				activity.hasStartPoi = true;
			} else {
				GlobalCache.g_NavEndPoi = poi;
				activity.endEdit.setText(poi.name + " (" + poi.floor + ")");
				activity.hasEndPoi = true;
			}
		}
	}
}
