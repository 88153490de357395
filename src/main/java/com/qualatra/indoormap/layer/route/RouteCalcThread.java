/*
 * Background thread that computes a route between the route layer's start and end markers. It
 * posts a task to show progress, loads a route engine with the map's navigation nodes and links,
 * turns both markers into locations and routes them with the layer's strategy. A route that is
 * found becomes the static result on RouteLayer, and a task that notifies the adaptor is posted.
 * In every case, the finally block posts a progress dismissal and a redraw.
 */
package com.qualatra.indoormap.layer.route;

import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.map.NavigationData;
import com.qualatra.indoormap.route.Location;
import com.qualatra.indoormap.route.Node;
import com.qualatra.indoormap.route.RouteEngine;

import java.util.List;

/**
 * Route calculator thread
 * 
 */
final class RouteCalcThread extends Thread {

	RouteLayer routeLayer;

	RouteCalcThread(RouteLayer routeLayer) {
		super();
		this.routeLayer = routeLayer;
	}

	private void dismissProgress() {
		routeLayer.mapView.post(new DismissProgressTask(this));
	}

	@Override
	public final void run() {
		try {
			// show progress
			routeLayer.mapView.post(new ShowProgressTask(this));
			// prepare parameters
			Marker start = routeLayer.startPoint;
			Marker end = routeLayer.endPoint;
			// Both markers are needed, so with either one unset no route is attempted, and finally
			// still dismisses the dialog and redraws.
			if (start == null || end == null) {
				dismissProgress();
				return;
			}
			// init route engine
			RouteEngine engine = new RouteEngine();
			NavigationData ndata = routeLayer.mapView.getMapDataDAO()
					.getNavigationData();
			engine.loadData(ndata.nodeData, ndata.linkData);
			engine.loadData(ndata.nodeData, ndata.linkData);
			// make start & end location
			Location startLocation = new Location();
			startLocation.lat = start.latitude;
			startLocation.lon = start.longitude;
			startLocation.floorInfo = start.floorInfo;
			Location endLocation = new Location();
			endLocation.lat = end.latitude;
			endLocation.lon = end.longitude;
			endLocation.floorInfo = end.floorInfo;
			// route
			Node result = engine.route(startLocation, endLocation, routeLayer.strategy);
			// A null node means no route was found, and whatever result RouteLayer held before is
			// kept.
			if (result == null) {
				dismissProgress();
				return;
			}
			// prepare result
			List<String> floorInfos = routeLayer.mapView.getFloors();
			// The result is written from this worker thread into a static field that onDraw reads
			// during the next redraw.
			RouteLayer.routeResult = engine.prepareResult(result, startLocation, endLocation,
					routeLayer.mapView.getMapDataDAO(), floorInfos);
			// notify adaptor
			routeLayer.mapView.post(new NotifyRouteResultTask());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissProgress();
			routeLayer.mapView.postInvalidate();
		}
	}
}
