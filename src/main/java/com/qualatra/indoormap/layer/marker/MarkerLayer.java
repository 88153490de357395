/*
 * Keeps the markers shown on a MapView, draws the ones on the current floor and turns taps into
 * marker selection. Markers live in a map guarded by its own lock. Drawing, tapping and zooming
 * all iterate over copies from getMarkers, never over the live map. Adds, removes, draws and hits
 * are reported to the optional MarkerEventAdaptor, and adds and taps end with mapView.invalidate
 * to request a redraw.
 */
package com.qualatra.indoormap.layer.marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.IMapEventListener;
import com.qualatra.indoormap.view.MapView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MarkerLayer extends Layer implements IMapEventListener {

	private MapView mapView = null;
	private Bitmap defaultIcon = null;
	private MarkerEventAdaptor adaptor = null;
	/**
	 * Each marker is both key and value, so adding the same instance twice keeps a single entry.
	 */
	private Map markers = new HashMap();
	
	public MarkerLayer(MapView view,MarkerEventAdaptor adaptor){
		mapView = view;

		this.adaptor = adaptor;
		// The fallback icon is decoded once from the classpath; addMarker gives it to any marker
		// that has no icon.
		InputStream is = MarkerLayer.class
		.getResourceAsStream("/icon2/icon_gcoding.png");
		defaultIcon = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void addMarker(Marker marker){
		if(marker.icon==null)
			marker.icon = defaultIcon;
		synchronized (markers) {
			markers.put(marker, marker);
			if(adaptor!=null)
				adaptor.onAddMarker(marker,mapView);
		}
		// Called outside the lock, so the redraw request never holds the marker map.
		mapView.invalidate();
	}
	
	
	public void addMarkerEventAdaptor(MarkerEventAdaptor adaptor){
		this.adaptor = adaptor;
	}
	
	public void clear(){
		synchronized (markers) {
			markers.clear();
		}
		
	}
	
	/**
	 * Returns a copy taken under the lock, so callers can iterate while other threads add or
	 * remove markers.
	 */
	public List getMarkers() {
		List ret = new LinkedList();
		synchronized (markers) { 
			ret.addAll(markers.keySet());
		}
		return ret;
	}

	
	public void onDoubleClick(MapInfo info, int x, int y) {

	}

	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		if(!isVisible())
			return;
		String floorInfo = mapView.getFloorInfo();
		
		for(Iterator it = getMarkers().iterator();it.hasNext();){
			Marker marker = (Marker) it.next();
			// A marker is drawn only if its floorInfo equals the view's floor, ignoring case. A
			// null floorInfo on either side means the marker is not drawn.
			if(marker.floorInfo!=null && marker.floorInfo.equalsIgnoreCase(floorInfo)){
				if(adaptor!=null)
					adaptor.onDraw(marker,mapView);
				marker.onDraw( mapView,  mapInfo,  canvas);
			}
		}

	}

	public void onLoadData() {

	}

	public void onLongPress(MapInfo info, int x, int y) {

	}

	public void onMove(MapInfo info, int x, int y) {

	}

	public void onShowPress(MapInfo info, int x, int y) {

	}

	public void onSingleTapConfirmed(MapInfo mapInfo, int touchX, int touchY) {
		if(!isVisible())
			return;
		if(!isTouchable())
			return;
		String floorInfo = mapView.getFloorInfo();
		List list = getMarkers();
		// Converts the touch from screen to world pixels by adding the viewport's top-left, the
		// same space as each marker's bound: x1=5000 with touchX=120 gives 5120.
		long mousePickX = mapInfo.x1 + touchX;
		long mousePickY = mapInfo.y1 + touchY;
		for (Iterator it = list.iterator(); it.hasNext();) {
			Marker marker = (Marker) it.next();
			// Bounds are refreshed first so the hit test uses this level of detail. Every matching
			// marker is selected and all others are deselected, so one tap can select several
			// overlapping markers.
			marker.updateBound(mapInfo);
			if (marker.contains(mousePickX,mousePickY)
					&& marker.floorInfo!=null && marker.floorInfo.equalsIgnoreCase(floorInfo)) {
				marker.setSelected(true);
				marker.onSingleTapConfirmed(mapView,mapInfo,touchX,touchY);
				if(adaptor!=null)
					adaptor.onSelectMarker(marker,mapView);
			}else{
				marker.setSelected(false);
			}
		}
		mapView.invalidate();
	}

	public void onTouch(MapInfo info, int x, int y) {

	}

	public void onZoomIn(MapInfo info, int x, int y) {
		if(!isVisible())
			return ;
		// Recomputes every bound for the new level of detail so later hit tests line up with the
		// zoomed map.
		for(Iterator it = getMarkers().iterator();it.hasNext();){
			((Marker)it.next()).updateBound(info);
		}

	}

	public void onZoomOut(MapInfo info, int x, int y) {
		if(!isVisible())
			return ;
		for(Iterator it = getMarkers().iterator();it.hasNext();){
			((Marker)it.next()).updateBound(info);
		}
	}
	
	public void removeMarker(Marker marker){
		synchronized (markers) {
			markers.remove(marker);
			if(adaptor!=null)
				adaptor.onRemoveMarker(marker,mapView);
		}
		
	}

 
	
}
