/*
 * Invalidates the map view when run; center() posts it one second later.
 */
package com.qualatra.indoormap.view;

final class CenterRefresher implements Runnable{
	
	
	private MapView view;
	
	CenterRefresher(MapView view){
		this.view = view;
	}
	public final void run() {
		 view.invalidate();
	}

	
	
}
