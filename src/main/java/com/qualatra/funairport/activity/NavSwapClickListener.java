/*
 * Swaps the chosen start and end POIs, their chosen flags and the two field texts.
 */
package com.qualatra.funairport.activity;

import android.view.View;

import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.indoormap.map.POI;

/**
 * 起点和终点互换
 */
final class NavSwapClickListener implements View.OnClickListener {

	private NavActivity activity;
	
	NavSwapClickListener(NavActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		POI poi = GlobalCache.g_NavStartPoi;
		GlobalCache.g_NavStartPoi = GlobalCache.g_NavEndPoi;
		GlobalCache.g_NavEndPoi = poi;
		// The flags move with their POIs, so a chosen end stays chosen after it becomes the start.
		boolean hasPoi = activity.hasStartPoi;
		activity.hasStartPoi = activity.hasEndPoi;
		activity.hasEndPoi = hasPoi;
		// The POIs are swapped first, so text equal to "name (floor)" of a chosen POI does not
		// search again.
		String startText = activity.startEdit.getText().toString();
		// The old start text was kept aside because this setText overwrites it. startFieldEnabled
		// is not swapped.
		activity.startEdit.setText(activity.endEdit.getText().toString());
		activity.endEdit.setText(startText);
	}

}
