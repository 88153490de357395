/*
 * Handles the traffic button by starting TrafficActivity from MapActivity, without passing extras
 * or touching shared state.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.view.View;

/**
 * 交通按钮
 * 
 */
final class TrafficButtonClickListener implements View.OnClickListener {
	private MapActivity activity;
	
	TrafficButtonClickListener(MapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.startActivity((new Intent()).setClass(activity, TrafficActivity.class));
	}
}
