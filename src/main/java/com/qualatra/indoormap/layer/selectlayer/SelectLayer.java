/*
 * A map layer that turns a confirmed single tap into an asynchronous selection lookup.
 * onSingleTapConfirmed converts the tap from view pixels to world pixels, then to latitude and
 * longitude at the current zoom. It submits a SearchTask to the thread pool with the current data
 * source and floor. SearchTask reads the static radii and the adaptor field, and reports back
 * through SelectResultNotifier on the map view's thread.
 */
package com.qualatra.indoormap.layer.selectlayer;

import android.graphics.Canvas;

import com.qualatra.indoormap.common.ThreadPool;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.IMapEventListener;
import com.qualatra.indoormap.view.MapView;

public class SelectLayer extends Layer implements IMapEventListener {

	/**
	 * Static, so every SelectLayer shares them; SearchTask reads them when it runs, so a change
	 * applies from the next tap.
	 */
	static int selectRegionRadius = 1024;
	static int selectPOIRadius = 16;
	
	MapView mapView = null;

	/**
	 * Only one adaptor is held, and addSelectAdaptor replaces any earlier one. While it is null,
	 * searches still run but no result is delivered.
	 */
	SelectAdaptor selectAdaptor = null;

	public SelectLayer(MapView mapView) {
		super();
		this.mapView = mapView;
	}

	public static void setSelectPOIRadius(int selectPOIRadius) {
		SelectLayer.selectPOIRadius = selectPOIRadius;
	}

	public static void setSelectRegionRadius(int selectRegionRadius) {
		SelectLayer.selectRegionRadius = selectRegionRadius;
	}

	public void addSelectAdaptor(SelectAdaptor adaptor) {
		this.selectAdaptor = adaptor;
	}

	@Override
	public void clear() {
	}

	@Override
	public void onDoubleClick(MapInfo info, int x, int y) {
	}

	@Override
	public void onDraw(MapView view, MapInfo info, Canvas canvas) {
		if (!isVisible()) {
		}
	}

	@Override
	public void onLongPress(MapInfo info, int x, int y) {
	}

	@Override
	public void onMove(MapInfo info, int x, int y) {
	}

	@Override
	public void onShowPress(MapInfo info, int x, int y) {
	}

	@Override
	public void onSingleTapConfirmed(MapInfo mapInfo, int x, int y) {
		if (isTouchable() && isVisible()) {
			// x1 and y1 are the world pixel of the view's top-left corner, so adding the tap
			// offset gives the tapped world pixel; e.g. x1 51200 and x 100 give 51300 at the
			// view's levelOfDetail.
			double[] pos = TileSystem.PixelXYToLatLong(mapInfo.x1 + x, mapInfo.y1 + y, mapInfo.levelOfDetail, null);
			MapDataDAO mapDataDAO = mapView.getMapDataDAO();
			String floorInfo = mapView.getFloorInfo();
			// Floor and data source are read now and held by the task, so a later floor change
			// does not alter this lookup.
			ThreadPool.execute(new SearchTask(this, mapDataDAO, pos, floorInfo));
		}
	}

	@Override
	public void onTouch(MapInfo info, int x, int y) {
	}

	@Override
	public void onZoomIn(MapInfo info, int x, int y) {
	}

	@Override
	public void onZoomOut(MapInfo info, int x, int y) {
	}

	@Override
	public void onLoadData() {
	}

}
