/*
 * Invalidates the map view when run; downFloor() posts it one second later.
 */
package com.qualatra.indoormap.view;

final class DownFloorRefresher implements Runnable{
	private MapView view;
	
	DownFloorRefresher(MapView view){
		this.view = view;
	}
	public final void run() {
		 view.invalidate();
	}

}
