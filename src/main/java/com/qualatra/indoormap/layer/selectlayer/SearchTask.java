/*
 * Resolves a map tap into a selected region and POI on a worker thread, then hands the result back
 * to the map view's thread. If the tapped point falls in a region (tolerance 5.0), it searches
 * with the larger region radius and keeps the first POI returned that lies inside that region.
 * Otherwise it calls clear on the owner and takes the first POI found within the smaller POI
 * radius. The result is posted only when an adaptor is set, and a redraw is always requested.
 */
package com.qualatra.indoormap.layer.selectlayer;

import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POIData;
import com.qualatra.indoormap.map.POI;

import java.util.Iterator;
import java.util.List;

final class SearchTask implements Runnable {

	private final MapDataDAO dataDAO;
	private final double[] latLon;
	private final String floorInfo;
	final SelectLayer owner;

	SearchTask(SelectLayer owner, MapDataDAO mapDataDAO, double[] latLon, String floorInfo) {
		this.owner = owner;
		this.dataDAO = mapDataDAO;
		this.latLon = latLon;
		this.floorInfo = floorInfo;
	}

	@Override
	public final void run() {
		Region region = this.dataDAO.pointInRegion(this.latLon[0], this.latLon[1], 5.0D, this.floorInfo);
		POI poi = null;
		if (region != null) {
			try {
				// The region radius (1024 by default) is much wider than the POI radius, so a POI
				// can be found anywhere in a large region; the containment test below rejects POIs
				// outside it.
				List<POIData> list = this.dataDAO.search(this.latLon[0], this.latLon[1], SelectLayer.selectRegionRadius, this.floorInfo, 8);
				Iterator<POIData> it = list.iterator();

				while (it.hasNext()) {
					POIData data = it.next();

					if (region.contains(data.getPOI().lat, data.getPOI().lon)) {
						poi = data.getPOI();
						break;
					}
				}
			} catch (Exception e) {
				// A search failure is printed and leaves poi null, so the listener is still told
				// about the region that was found.
				e.printStackTrace();
			}
		} else {
			this.owner.clear();
			try {
				List<POIData> list = this.dataDAO.search(this.latLon[0], this.latLon[1], SelectLayer.selectPOIRadius, this.floorInfo, 8);
				Iterator<POIData> it = list.iterator();

				// An empty result list leaves poi null; only the first entry is used.
				if (it.hasNext()) {
					POIData data = it.next();
					poi = data.getPOI();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Posting to the view makes onSelect run on the view's thread rather than this pool
		// thread; postInvalidate may be called from a non-UI thread.
		if (this.owner.selectAdaptor != null) {
			this.owner.mapView.post(new SelectResultNotifier(this,region, poi));
		}
		this.owner.mapView.postInvalidate();
	}
}
