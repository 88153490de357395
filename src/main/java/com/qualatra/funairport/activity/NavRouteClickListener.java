/*
 * Checks that both a start and an end POI were chosen, then leaves a navigation request in
 * GlobalCache and closes the screen.
 */
package com.qualatra.funairport.activity;

import android.view.View;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

/**
 * 路径搜索按钮：起点和终点都已选时回到地图，由地图规划路径
 */
final class NavRouteClickListener implements View.OnClickListener {

	private NavActivity activity;
	
	NavRouteClickListener(NavActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// The start is checked first, so with both missing only the start warning shows.
		if (!activity.hasStartPoi) {
			Toast.makeText(activity, activity.getResources().getString(R.string.toast_nav_invalid_start),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!activity.hasEndPoi) {
			Toast.makeText(activity, activity.getResources().getString(R.string.toast_nav_invalid_end),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// MapActivity.onResume plans the route
		GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NAV;
		// Every accepted route request adds POINT_NAV points to the user's total.
		GlobalMethod.addPoint(GlobalCache.POINT_NAV);
		activity.finish();
	}

}
