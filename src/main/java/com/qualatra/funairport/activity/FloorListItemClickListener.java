/*
 * Switches the map to the tapped floor in MapActivity's floor list, recenters it when the two
 * floor centers lie far apart, then marks and scrolls to the chosen row.
 */
package com.qualatra.funairport.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.funairport.util.CalcDistance;

/**
 * 楼层列表点击处理
 * 
 */
final class FloorListItemClickListener implements AdapterView.OnItemClickListener {
	private MapActivity activity;
	
	FloorListItemClickListener(MapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.floorNames != null && position < activity.floorNames.size()) {
			// Read before toFloor so that the old floor's center can still be compared with the
			// new one.
			String prevFloorInfo = activity.mapView.getFloorInfo();
			activity.floorIndex = position;
			String floorInfo = activity.floorNames.get(position);
			// An empty floor name only updates floorIndex and the list selection.
			if (!"".equals(floorInfo)) {
				if (!floorInfo.equals(prevFloorInfo)) {
					activity.mapView.toFloor(floorInfo);
					double[] prevCenter = activity.mapView.getFloorCenterLatLon(prevFloorInfo);
					double[] newCenter = activity.mapView.getFloorCenterLatLon(floorInfo);
					// Element 1 of each center goes in as the x (width) value and element 0 as the
					// y (length) value; the map moves only when the result exceeds 50.
					double distance = CalcDistance.DistanceCalculation(prevCenter[1], prevCenter[0], newCenter[1], newCenter[0]);
					// 两楼层中心相距较远时移动到新楼层中心
					if (distance > 50) {
						activity.mapView.center(newCenter[0], newCenter[1]);
						activity.mapView.postInvalidate();
					}
				}
			}
			activity.floorListView.setItemChecked(activity.floorIndex, true);
			activity.floorListView.smoothScrollToPosition(activity.floorIndex);
		}
	}
}
