/*
 * Recentres the map on the centre of the floor it now shows and asks for a redraw.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * <ul>
 * This class serves as a listener for the click event of the locate button
 * <li>type LocateClickListener</li>
 * </ul>
 */
final class LocateClickListener implements View.OnClickListener {

	private MapActivity activity = null;
	
	public LocateClickListener(MapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Nothing happens while no map view exists.
		if (activity.mapView != null) {
			String floorName = activity.mapView.getFloorInfo();
			// Element 0 of the array goes to center as the first argument and element 1 as the
			// second.
			double[] LatLon = activity.mapView.getFloorCenterLatLon(floorName);
			activity.mapView.center(LatLon[0], LatLon[1]);
			activity.mapView.postInvalidate();
		}
	}

}
