/*
 * Runs on the thread pool to find the region at a tapped point on one floor, then updates the
 * HLLayer's highlight and asks the view to redraw.
 */
package com.qualatra.indoormap.layer.hllayer;

import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.map.MapDataDAO;

final class RegionQueryTask implements Runnable {
	final HLLayer hlLayer;
	private final MapDataDAO dao;
	private final double[] retval_xy;
	private final String floorID;
	
	RegionQueryTask(HLLayer hlLayer, MapDataDAO dao, double[] retval_xy,String floorID) {
		this.hlLayer = hlLayer;
		this.dao = dao;
		this.retval_xy = retval_xy;
		this.floorID = floorID;
	}

	public final void run() {
		Region region=null;
		region=dao.pointInRegion(retval_xy[0], retval_xy[1], 5.0,floorID);
		if (region!=null) {
			if (hlLayer.adaptor != null) {
				hlLayer.mapView.post(new RegionSelectTask(this, region));
			}
			// The selection is stored from this worker thread; only the adaptor callback and the
			// clear are moved to the view's thread.
			hlLayer.addHLRegion(region);
		} else {
			// A miss clears any previous highlight, on the view's thread like the select callback.
			hlLayer.mapView.post(new Runnable() {
				public void run() {
					hlLayer.clear();
				}
			});
		}
		// postInvalidate is used because invalidate may only be called on the view's own thread.
		hlLayer.mapView.postInvalidate();
	}
}
