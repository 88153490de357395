/*
 * Base for map layers: subclasses supply clear and onDraw, while this class holds the visibility
 * and touch flags.
 */
package com.qualatra.indoormap.layer;

import android.graphics.Canvas;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

public abstract class Layer {
	/**
	 * A new layer starts visible but does not take touches.
	 */
	private boolean visible = true;
	private boolean touchable = false;
	

	/* 
	 * 清除图层数据
	 */
	public abstract void clear();
	
	/* 
	 * 绘制图层
	 */
	public abstract void onDraw(MapView mapView, MapInfo mi, Canvas canvas);
	
	/**
	 * Does nothing by default; subclasses override it to release resources.
	 */
	public void onDestroy(){};
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}
	
}
