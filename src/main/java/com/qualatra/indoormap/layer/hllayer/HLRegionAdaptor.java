/*
 * Empty hooks for when a highlighted region is drawn, cleared or selected; subclasses override
 * only what they need.
 */
package com.qualatra.indoormap.layer.hllayer;

import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.view.MapView;

public class HLRegionAdaptor {
	public void onDraw(Region region, MapView mapView) {
	}
	public void onClearRegion(Region region,MapView mapView) {
	}
	public void onSelectRegion(Region region, MapView mapView) {
	}

}
