/*
 * Invalidates the map view when run; zoomIn() posts it one second after a level change.
 */
package com.qualatra.indoormap.view;

final class ZoomInRefresher implements Runnable{
	
	private MapView view;
	
	ZoomInRefresher(MapView view){
		this.view = view;
	}
	public final void run() {
		 view.invalidate();
	}

	
	
}
