/*
 * Invalidates the map view when run; move() posts it one second later.
 */
package com.qualatra.indoormap.view;

final class MoveRefresher implements Runnable{
	
	private MapView view;
	
	MoveRefresher(MapView view){
		this.view = view;
	}
	public final void run() {
		 view.invalidate();
	}

	
	
}
