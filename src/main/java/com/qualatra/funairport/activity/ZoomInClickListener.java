/*
 * Zooms the map in by one level from its last map info and asks for a redraw; without a map view
 * nothing happens.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * <ul>
 * This class serves as a listener for the click event of the zoom in button
 * <li>type ZoomInClickListener</li>
 * </ul>
 */
final class ZoomInClickListener implements View.OnClickListener {
	
	private MapActivity activity = null;
	
	public ZoomInClickListener(MapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.mapView != null) {
			// The pre-increment means zoomTo gets the level plus one: level 15 becomes 16.
			activity.mapView.zoomTo(++activity.mapView.lastMapInfo().levelOfDetail);
			activity.mapView.postInvalidate();
		}
	}

}
