/*
 * Closes the map-pick popup and, unlike NavPopMapClickListener, leaves g_nav_mapclick_flag unset.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * 关闭地图选点弹窗
 */
final class NavPopCancelClickListener implements View.OnClickListener {

	private NavPopActivity activity;
	
	NavPopCancelClickListener(NavPopActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.finish();
	}

}
