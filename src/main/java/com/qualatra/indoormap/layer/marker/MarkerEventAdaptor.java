/*
 * Callbacks MarkerLayer fires when a marker is added, removed, drawn or selected; each does
 * nothing unless overridden.
 */
package com.qualatra.indoormap.layer.marker;

import com.qualatra.indoormap.view.MapView;

public class MarkerEventAdaptor {

	public void onAddMarker(Marker marker, MapView mapView) {
		
	}

	public void onRemoveMarker(Marker marker, MapView mapView) {

	}

	public void onDraw(Marker marker, MapView mapView) {
		
	}

	public void onSelectMarker(Marker marker, MapView mapView) {

		
	}

	
}
