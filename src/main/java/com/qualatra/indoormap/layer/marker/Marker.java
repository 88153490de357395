/*
 * Holds one map pin at a latitude/longitude and keeps its icon's rectangle in world pixel
 * coordinates for one level of detail. updateBound projects the position through TileSystem and
 * anchors the icon's bottom centre on it. onDraw calls updateBound itself, but callers of contains
 * must call updateBound first for the current MapInfo.
 */
package com.qualatra.indoormap.layer.marker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

public class Marker {
	
	public Bitmap icon; 
	public String text;
	public double longitude;
	public double latitude; 
	private MapView mapView;
	public Object obj;
	public Marker(MapView mapView) {
		this.mapView = mapView;
	}
	private long[] pixelXY;
	private int screenX;
	private int screenY;
	private boolean selected =false;
	/**
	 * Icon rectangle in world pixels; it is also the lock that stops contains from reading a
	 * rectangle that updateBound is only partly writing.
	 */
	private MapInfo bound = new MapInfo();
	public String floorInfo;
	private static Paint paint = new Paint();
	
	public boolean contains(long x,long y){
		synchronized (bound) {
			return bound.contains(x, y);
		}
	}
 
	public MapView getMapView() {
		return mapView;
	}
 

	public boolean isSelected() {
		return selected;
	}

	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas){
		
		updateBound(mapInfo);
		if(icon != null && mapInfo.intersects(bound)){

			int mX = icon.getWidth();
			int mY = icon.getHeight();
			// The offsets here match those in updateBound, so the bitmap lands exactly on the
			// rectangle that contains tests.
			canvas.drawBitmap(icon, screenX-mX/2,screenY-mY,paint);
		}
		
	}
	 
	public void onSingleTapConfirmed(MapView mapView, MapInfo mapInfo, int touchX, int touchY){
		
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	

	public void updateBound(MapInfo mapInfo){
		synchronized (bound) {
			pixelXY = TileSystem.LatLongToPixelXY(latitude, longitude,
					mapInfo.levelOfDetail, null);
			
			
			screenX = (int) (pixelXY[0] - mapInfo.x1);
			screenY = (int) (pixelXY[1] - mapInfo.y1);
			
			int mX=0;
			int mY=0;
			if(icon!=null){
				mX = icon.getWidth();
				mY = icon.getHeight();
			}
			// Example: a 20x30 icon at pixel (1000, 500) gives a bound of 990..1010 by 470..500.
			// With no icon the rectangle shrinks to the point itself.
			bound.x1 = pixelXY[0] - mX/2;
			bound.y1 = pixelXY[1] - mY;
			bound.x2 = bound.x1 + mX;
			bound.y2 = bound.y1 + mY;
		}
	}
	
}
