package com.qualatra.indoormap.layer.hllayer;

import com.qualatra.indoormap.dataprocess.Region;

/**
 * Runnable posted to the view's thread that hands the found region to the layer's adaptor through
 * the query task that created it.
 */
final class RegionSelectTask implements Runnable {

	private RegionQueryTask task;
	private final Region region;

	RegionSelectTask(RegionQueryTask task, Region region) {
		this.task = task;
		this.region = region;

	}

	public final void run() {
		task.hlLayer.adaptor.onSelectRegion(region, task.hlLayer.mapView);
	}

}
