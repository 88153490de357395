/*
 * Invalidates the map view when run; toFloor() posts it one second later.
 */
package com.qualatra.indoormap.view;

final class ToFloorRefresher implements Runnable{
	
	
	private MapView view;
	
	ToFloorRefresher(MapView view){
		this.view = view;
	}
	public final void run() {
		 view.invalidate();
	}

	
	
}
