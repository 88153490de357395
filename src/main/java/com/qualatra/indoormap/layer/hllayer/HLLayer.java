/*
 * Highlights the map region that the user taps. A confirmed single tap on a touchable, visible
 * layer turns the screen point into latitude and longitude and hands it to a RegionQueryTask on
 * the thread pool. That task stores the found region or posts a clear, and onDraw fills the stored
 * region when its floor matches the view's floor. An optional HLRegionAdaptor is told when the
 * region is drawn, cleared and selected. selectedRegion is written by the pool thread and read by
 * the drawing thread.
 */
package com.qualatra.indoormap.layer.hllayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.qualatra.indoormap.common.ThreadPool;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.GeoPoint;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.IMapEventListener;
import com.qualatra.indoormap.view.MapView;

import java.util.List;

public class HLLayer extends Layer implements IMapEventListener {
	private Region selectedRegion;
	/**
	 * Shared by all instances: anti-aliased yellow fill with alpha 194 of 255, so the map under it
	 * stays partly visible.
	 */
	public static Paint regionPaint = new Paint();
	static {
		regionPaint.setStyle(Paint.Style.FILL);
		regionPaint.setAntiAlias(true);
		regionPaint.setColor(Color.YELLOW);
		regionPaint.setAlpha(194);
	}
	/**
	 * Optional callbacks; each use checks it for null first.
	 */
	HLRegionAdaptor adaptor = null;
	MapView mapView;
	public HLLayer(MapView mv) {
		this.mapView = mv;
	}
	@Override
	public void clear() {
		if (adaptor != null) {
			// The adaptor receives the outgoing region, which is null if nothing was selected.
			adaptor.onClearRegion(selectedRegion,mapView);
		}
		
		selectedRegion = null;
	}

	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		if (!isVisible()) {
			return;
		}

		// the region may be replaced by the query thread while drawing
		Region selectedRegion = this.selectedRegion;
		// endsWith means the view's floor string only has to end with the region's FloorID; for
		// example a view floor "B1F2" matches FloorID "F2".
		if (selectedRegion != null && mapView.getFloorInfo().endsWith(selectedRegion.getAttribute("FloorID"))) {
			if (selectedRegion instanceof MultiRegion) {
				// A MultiRegion is drawn as each of its member regions in turn.
				List gel = ((MultiRegion)selectedRegion).regionlist;
				for(Object obj : gel) {
					drawRegion(mapInfo, (Region)obj, canvas);
				}
			} else {
				drawRegion(mapInfo, selectedRegion, canvas);
			}
			// Runs on every frame in which the region is drawn, not only once.
			if (adaptor != null) {
				adaptor.onDraw(selectedRegion,mapView);
			}
		}
	}

	/**
	 * A ComplexRegion contributes only the points of its boundary; any other region uses its own
	 * point list.
	 */
	private static void drawRegion(MapInfo mapInfo, Region region, Canvas canvas) {
		List list = null;
		if (region instanceof ComplexRegion) {
			list = ((ComplexRegion)region).boundary.gpointlist;
		} else {
			list = region.gpointlist;
		}
		Path path = new Path();
		int i = 0;
		for(Object obj : list) {
			GeoPoint gp = (GeoPoint)obj;

			// Each point is projected to world pixels at the current level of detail, y as
			// latitude and x as longitude, then shifted by the view origin; world pixel 1050, 2030
			// with origin 1000, 2000 lands at 50, 30 on the canvas.
			long[] lxy = TileSystem.LatLongToPixelXY(gp.y, gp.x, mapInfo.levelOfDetail, null);
			
			if (i == 0) {
				path.moveTo(lxy[0]-mapInfo.x1, lxy[1] - mapInfo.y1);
			} else {
				path.lineTo(lxy[0]-mapInfo.x1, lxy[1] - mapInfo.y1);
			}
			i++;
		}
		// Joins the last point back to the first, so the outline need not repeat its start point.
		path.close();
		canvas.drawPath(path, regionPaint);
	}
	
	@Override
	public void onDoubleClick(MapInfo mapInfo, int point_x, int point_y) {
	}

	@Override
	public void onLoadData() {
	}

	@Override
	public void onLongPress(MapInfo mapInfo, int point_x, int point_y) {
	}

	@Override
	public void onMove(MapInfo mapInfo, int point_x, int point_y) {
	}

	@Override
	public void onShowPress(MapInfo mapInfo, int point_x, int point_y) {
	}
	
	@Override
	public void onSingleTapConfirmed(MapInfo mapInfo, int point_x,int point_y) {
		if(isTouchable() && isVisible()){
			double[] retval_xy=null;
			// Tap pixels are offset by the view origin to world pixels before they are converted
			// back to latitude and longitude.
			retval_xy=TileSystem.PixelXYToLatLong(mapInfo.x1 + point_x, mapInfo.y1 + point_y, mapInfo.levelOfDetail, retval_xy);
			MapDataDAO dao = mapView.getMapDataDAO();
			String floorID=mapView.getFloorInfo();
			// The floor ID is read now, so the query uses the floor that was shown when the user
			// tapped.
			ThreadPool.execute(new RegionQueryTask(this, dao, retval_xy,floorID));
		}
	}
	

	@Override
	public void onTouch(MapInfo mapInfo, int point_x, int point_y) {
	}
	
	@Override
	public void onZoomIn(MapInfo mapInfo, int newLevel, int oldLevel) {
	}

	@Override
	public void onZoomOut(MapInfo mapInfo, int newLevel, int oldLevel) {
	}

	/**
	 * Replaces the selection without notifying the adaptor; the next draw shows it.
	 */
	public void addHLRegion(Region region){
		this.selectedRegion=region;
	}
	
	public void addHLRegionAdaptor(HLRegionAdaptor adaptor){
		this.adaptor = adaptor;
	}

}
