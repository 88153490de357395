/*
 * Base class for POI labels, holding a MapInfo rectangle in world pixels, an anchor px,py, a size
 * and a priority. The ordering puts higher priority first, then smaller px, then smaller py;
 * labels equal in all three compare as 0. POILayer sorts with this ordering to decide which labels
 * win space.
 */
package com.qualatra.indoormap.layer.poi;

import android.graphics.Canvas;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

public abstract class RenderedLabel extends MapInfo implements Comparable {

    public long px;
    public long py;
    public int w;
    public int h;
    private int priority=0;
    
    public abstract void onDraw(MapView mapView,MapInfo mapInfo, Canvas canvas);
    
    public int compareTo(RenderedLabel o) {
        // 优先级高的在前，同优先级按 px、py 升序
        if (this.getPriority() > o.getPriority())
            return -1;
        if (this.getPriority() < o.getPriority())
            return 1;
        if (this.getPriority() == o.getPriority()) {
            if (this.px < o.px)
                return -1;
            if (this.px > o.px)
                return 1;
            if (this.px == o.px) {
                if (this.py < o.py)
                    return -1;
                if (this.py > o.py)
                    return 1;
            }
        }
        return 0;
    }

    /**
     * This is the raw Comparable entry point used by Collections.sort; any argument that is not a
     * RenderedLabel throws ClassCastException.
     */
    public final int compareTo(Object o){
    	return compareTo((RenderedLabel) o);
    }
    
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
}
