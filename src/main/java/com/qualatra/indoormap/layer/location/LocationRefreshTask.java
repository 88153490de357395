package com.qualatra.indoormap.layer.location;

/**
 * Redraws the map, then posts itself again after blinkInterval milliseconds; it loops until its
 * callbacks are removed from the handler.
 */
final class LocationRefreshTask implements Runnable {
	private MyLocationLayer locationLayer;
	LocationRefreshTask(MyLocationLayer myLocationLayer) {
		this.locationLayer = myLocationLayer;
	}

	public final void run() {
		locationLayer.mapView.invalidate();
		locationLayer.handler.postDelayed(this, locationLayer.blinkInterval);
	}
}
