/*
 * Gives the map event callbacks it overrides empty bodies, so a listener can subclass it, override
 * only the events it needs, and register through MapView.addMapEventListener. Callers pass the
 * current map info and the screen point of the gesture.
 */
package com.qualatra.indoormap.view;

import com.qualatra.indoormap.map.MapInfo;

public class MapEventAdapter implements IMapEventListener{


	@Override
	public void onDoubleClick(MapInfo mapInfo, int x, int y) {

		
	}

	@Override
	public void onTouch(MapInfo mapInfo, int x, int y) {

		
	}

	@Override
	public void onSingleTapConfirmed(MapInfo mapInfo, int x, int y) {

		
	}

	@Override
	public void onShowPress(MapInfo mapInfo, int x, int y) {

		
	}

	@Override
	public void onLongPress(MapInfo mapInfo, int x, int y) {
	
		
	}

	@Override
	public void onLoadData() {

		
	}

	@Override
	public void onZoomOut(MapInfo mapInfo, int x, int y) {
		
	}

	@Override
	public void onZoomIn(MapInfo mapInfo, int x, int y) {
		
	}

	@Override
	public void onMove(MapInfo mapInfo, int x, int y) {
		
	}
   
}
