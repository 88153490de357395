/*
 * Handles two-finger zoom. While pinching, it stores the detector's current scale factor and sets
 * isScaling, so MapView.onDraw scales the canvas around the pivot. When the pinch ends, it makes
 * one zoomIn or zoomOut step from the detector's last factor and clears the flag.
 */
package com.qualatra.indoormap.view;

import android.view.ScaleGestureDetector;

/**
 * 
 * 该类处理地图的双指缩放手势
 */
final class MapScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	private MapView view = null;
	
	MapScaleListener(MapView view){
		this.view = view;
	}
	
	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		view.scaleFactor = detector.getScaleFactor();
		
		view.isScaling = true;
		view.invalidate();
		return super.onScale(detector);
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		return super.onScaleBegin(detector);
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		// A factor of exactly 1 triggers neither step.
		if (detector.getScaleFactor() < 1) {// 缩小
			view.zoomOut((int) view.pivotX, (int) view.pivotY);
		}
		if (detector.getScaleFactor() > 1) {// 放大
			view.zoomIn((int) view.pivotX, (int) view.pivotY);
		}
		view.isScaling = false;
		super.onScaleEnd(detector);
	}

}
