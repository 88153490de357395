/*
 * Invalidates the map view when run; upFloor() posts it one second later.
 */
package com.qualatra.indoormap.view;

final class UpFloorRefresher implements Runnable{
	private MapView view;
	
	UpFloorRefresher(MapView view){
		this.view = view;
	}
	public final void run() {
		 view.invalidate();
	}

}
