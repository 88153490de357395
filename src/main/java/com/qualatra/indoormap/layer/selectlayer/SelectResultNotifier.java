/*
 * Runnable posted by SearchTask that passes the found region and POI, either possibly null, to the
 * owner's adaptor on the view's thread.
 */
package com.qualatra.indoormap.layer.selectlayer;

import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.map.POI;

final class SelectResultNotifier implements Runnable {

	private final Region region;
	private final POI poi;
	private SearchTask task;

	SelectResultNotifier(SearchTask task, Region region, POI poi) {
		this.task = task;
		this.region = region;
		this.poi = poi;
	}

	@Override
	public final void run() {
		this.task.owner.selectAdaptor.onSelect(this.region, this.poi);
	}
}
