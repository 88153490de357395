/*
 * Turns detected taps and presses into map actions. A double tap shifts the map and zooms in, and
 * a long press shifts it. A single tap is handed to the POI, highlight, marker and select layers.
 * The class reads and writes MapView's package-private fields directly, and uses pivotX/pivotY,
 * the last touch point MapView.onTouchEvent recorded, as the gesture point. Each handler then
 * forwards the engine's current map info and that point to every registered event listener.
 */
package com.qualatra.indoormap.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qualatra.indoormap.map.MapInfo;

import java.util.List;

/**
 * 
 * 该类提供给用户处理地图触碰的时的双击、长按事件
 */
final class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private MapView view = null;
	
	MapGestureListener(MapView view){
		this.view = view;
	}
	
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		if(view.mapEngine != null){
			// The map engine is moved by the offset from the last recorded touch point to the tap,
			// and zoomIn is then centred on that recorded point.
			view.deltaX = e.getX() - view.pivotX;
			view.deltaY = e.getY() - view.pivotY;
			view.mapEngine.move((int)view.deltaX, (int)view.deltaY);
			view.zoomIn((int)view.pivotX, (int)view.pivotY);
			 // mapEventListeners is a raw List, hence the cast. zoomIn has already run, so
			 // listeners receive the map info as it stands after the zoom.
			 for(IMapEventListener mapEventListener : (List<IMapEventListener>) view.mapEventListeners){
				 mapEventListener.onDoubleClick(view.mapEngine.getWMapInfo(), (int)view.pivotX, (int)view.pivotY);
			 }
			return super.onDoubleTap(e);
		}
		// With no engine, the tap is still reported as handled.
		return true;
	}
	
	@Override 
    public final void onLongPress(MotionEvent e) {
			if(view.mapDataDAO == null || view.mapEngine == null) //若地圖尚未載入則返回
				return ;
			view.deltaX = e.getX() - view.pivotX;
			view.deltaY = e.getY() - view.pivotY;
			view.mapEngine.move((int)view.deltaX, (int)view.deltaY);
	        super.onLongPress(e);  
	        for(IMapEventListener mapEventListener : (List<IMapEventListener>) view.mapEventListeners){
				mapEventListener.onLongPress(view.mapEngine.getWMapInfo(),  (int)view.pivotX, (int)view.pivotY);
			}
    } 
	
	@Override
	public final void onShowPress(MotionEvent e) {
		if(view.mapDataDAO == null || view.mapEngine == null) //若地圖尚未載入則返回
			return ;
		// One map info object is fetched and shared by all listeners.
		MapInfo mapinfo = view.mapEngine.getWMapInfo();
		for(IMapEventListener mapEventListener : (List<IMapEventListener>) view.mapEventListeners){
			mapEventListener.onShowPress(mapinfo, (int)view.pivotX, (int)view.pivotY);
		}
		super.onShowPress(e);
	}
	
   @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
		    if(view.mapEngine != null){
				MapInfo mapinfo = view.mapEngine.getWMapInfo();
			
				// The tap reaches the layers in a fixed order: POI, highlight, marker, select, and
				// then the listeners.
				view.poiLayer.onSingleTapConfirmed(mapinfo, (int)view.pivotX, (int)view.pivotY);
				view.hlLayer.onSingleTapConfirmed(mapinfo, (int)view.pivotX, (int)view.pivotY);
				view.markerLayer.onSingleTapConfirmed(mapinfo, (int)view.pivotX, (int)view.pivotY);
				view.selectLayer.onSingleTapConfirmed(mapinfo, (int)view.pivotX, (int)view.pivotY);
				 for(IMapEventListener mapEventListener : (List<IMapEventListener>) view.mapEventListeners){
					 mapEventListener.onSingleTapConfirmed(mapinfo, (int)view.pivotX, (int)view.pivotY);
				 }
				return super.onSingleTapConfirmed(e);
		    }
		    return true;
    }
}
