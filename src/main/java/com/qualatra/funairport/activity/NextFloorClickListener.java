/*
 * Moves the map to the next name in floorNames unless it is already at the last one; with three
 * floors, a click at index 2 does nothing. The map view switches only when the new name is
 * non-empty and differs from the floor shown. It recentres only when CalcDistance puts the two
 * floor centres more than 50 apart. The floor list is then checked and scrolled to the new index
 * in every case.
 */
package com.qualatra.funairport.activity;

import android.view.View;

import com.qualatra.funairport.util.CalcDistance;

/**
 * <ul>
 * This class serves as a listener for the click event of the next floor button
 * <li>type NextFloorClickListener</li>
 * </ul>
 */
final class NextFloorClickListener implements View.OnClickListener {

	private MapActivity activity = null;
	
	public NextFloorClickListener(MapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.floorNames.size() > 0 && activity.floorIndex < activity.floorNames.size() - 1) {
			String floorName_prev = activity.mapView.getFloorInfo();
			activity.floorIndex += 1;
			String floorName_curr = activity.floorNames.get(activity.floorIndex);
			if (!"".equals(floorName_curr) && !floorName_curr.equals(floorName_prev)) {
				activity.mapView.toFloor(floorName_curr);
				double[] prevLatLon = activity.mapView.getFloorCenterLatLon(floorName_prev);
				double[] currLatLon = activity.mapView.getFloorCenterLatLon(floorName_curr);
				double dis = CalcDistance.DistanceCalculation(prevLatLon[1], prevLatLon[0], currLatLon[1], currLatLon[0]);
				if (dis > 50.0D) {
					activity.mapView.center(currLatLon[0], currLatLon[1]);
					activity.mapView.postInvalidate();
				}
			} 
			activity.floorListView.setItemChecked(activity.floorIndex, true);
			activity.floorListView.smoothScrollToPosition(activity.floorIndex);
		}
	}

}
