/*
 * Searches in the background for POIs near a tapped location on one floor. It passes the results
 * to MarkerShowTask through POILayer's handler and then asks the MapView to redraw. If the search
 * throws, the stack trace is printed and nothing is posted or redrawn.
 */
package com.qualatra.indoormap.layer.poi;

import com.qualatra.indoormap.map.MapDataDAO;

import java.util.List;

final class POISearchTask implements Runnable {
	private final MapDataDAO dao;
	private final double location[];
	private final String floorInfo;
	final POILayer layer;
	
	POISearchTask(POILayer poiLayer, MapDataDAO dao, double location[], String floorInfo) {
		this.layer = poiLayer;
		this.dao = dao;
		this.location = location;
		this.floorInfo = floorInfo;
		
	}

	public final void run() {
		try {
			List poiList = dao.search(location[0], location[1], 5.0, floorInfo, 8);
			layer.handler.post(new MarkerShowTask(this, poiList));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 重绘地图窗体
		layer.mapView.postInvalidate();
	}
}
