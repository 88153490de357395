/*
 * Implementers must define all nine methods. The gesture callbacks each take a MapInfo and a
 * point; onLoadData takes nothing.
 */
package com.qualatra.indoormap.view;

import com.qualatra.indoormap.map.MapInfo;

/**
 * Map events MapView passes to its listeners; x and y are view coordinates.
 */
public interface IMapEventListener {

	public void onDoubleClick(MapInfo mapInfo, int x, int y);

	public void onTouch(MapInfo mapInfo, int x, int y);

	public void onSingleTapConfirmed(MapInfo mapInfo, int x, int y);

	public void onShowPress(MapInfo mapInfo, int x, int y);

	public void onLongPress(MapInfo mapInfo, int x, int y);

	public void onLoadData();

	public void onZoomOut(MapInfo mapInfo, int x, int y);

	public void onZoomIn(MapInfo mapInfo, int x, int y);

	public void onMove(MapInfo mapInfo, int x, int y);
}
