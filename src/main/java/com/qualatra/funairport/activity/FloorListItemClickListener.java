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
			String flag = activity.mapView.getFloorInfo();
			activity.floorIndex = position;
			String floorInfo = (String) activity.floorNames.get(position);
			if (!"".equals(floorInfo)) {
				if (!floorInfo.equals(flag)) {
					activity.mapView.toFloor(floorInfo);
					double[] center1 = activity.mapView.getFloorCenterLatLon(flag);
					double[] center2 = activity.mapView.getFloorCenterLatLon(floorInfo);
					double distance = CalcDistance.DistanceCalculation(center1[1], center1[0], center2[1], center2[0]);
					// 两楼层中心相距较远时移动到新楼层中心
					if (distance > 50) {
						activity.mapView.center(center2[0], center2[1]);
						activity.mapView.postInvalidate();
					}
				}
			}
			activity.floorListView.setItemChecked(activity.floorIndex, true);
			activity.floorListView.smoothScrollToPosition(activity.floorIndex);
		}
	}
}
