/*
 * Runs on POILayer's handler after a nearby-POI search. It replaces all markers on the MarkerLayer
 * with one marker for the first result, copying the floor, position, name and the POI itself. An
 * empty result leaves the markers unchanged.
 */
package com.qualatra.indoormap.layer.poi;

import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POIData;

import java.util.List;

final class MarkerShowTask implements Runnable {
	
	private POISearchTask poiSearchTask;
	private final List pois;

	MarkerShowTask(POISearchTask poiSearchTask, List poiList) {
		this.poiSearchTask = poiSearchTask;
		this.pois = poiList;
	}

	public final void run() {
		if (pois.size() > 0) {
			POIData poi = (POIData)pois.get(0);
			Marker marker = new Marker(poiSearchTask.layer.mapView);
			marker.floorInfo = poi.getPOI().floor;
			marker.latitude = poi.getPOI().lat;
			marker.longitude = poi.getPOI().lon;
			marker.obj = poi.getPOI();
			marker.text = poi.getPOI().name;
			poiSearchTask.layer.mapView.getMarkerLayer().clear();
			poiSearchTask.layer.mapView.getMarkerLayer().addMarker(marker);
		}
	}
}
