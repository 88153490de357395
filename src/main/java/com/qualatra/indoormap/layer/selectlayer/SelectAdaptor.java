/*
 * Declared as a class rather than an interface, so callers subclass it and override onSelect
 * alone.
 */
package com.qualatra.indoormap.layer.selectlayer;

import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.map.POI;

/**
 * Callback for a map selection; does nothing unless overridden. region and poi may each be null.
 */
public class SelectAdaptor {
	public void onSelect(Region region, POI poi) {
	}
}
