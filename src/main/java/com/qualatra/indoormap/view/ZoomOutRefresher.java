/*
 * Invalidates the map view when run; zoomOut() posts it one second after a level change.
 */
package com.qualatra.indoormap.view;

final class ZoomOutRefresher implements Runnable{
	
	private MapView view;
	
	ZoomOutRefresher(MapView view){
		this.view = view;
	}
	public final void run() {
		 view.invalidate();
	}

	
	
}
