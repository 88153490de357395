/*
 * Pairs an object with its ellipsoidal distance to a given latitude and longitude, so that a list
 * of entries sorts nearest first by compareTo. Distance is computed only for Point targets; any
 * other target keeps distance 0.0.
 */
package com.qualatra.indoormap.map;

import com.qualatra.indoormap.common.GeoTools;
import com.qualatra.indoormap.dataprocess.Point;

final class DistanceEntry implements Comparable {

	public Object target;
	public double distance;

	public DistanceEntry(Object target, double latitude, double longitude) {
		this.target = target;

		if (target instanceof Point) {
			Point poi = (Point) target;

			// GeoPoint stores longitude in x and latitude in y, which is why the query point is
			// filled as x = longitude, y = latitude.
			GeoTools.GeoPoint source = new GeoTools.GeoPoint();
			source.x = poi.gpoint.x;
			source.y = poi.gpoint.y;

			GeoTools.GeoPoint target2 = new GeoTools.GeoPoint();
			target2.x = longitude;
			target2.y = latitude;

			this.distance = GeoTools.distanceOnEllipsoid(source, target2);
		}
	}

	@Override
	public final int compareTo(Object obj) {
		// Comparing with anything other than a DistanceEntry throws ClassCastException.
		final DistanceEntry dist = (DistanceEntry) obj;

		if (this.distance < dist.distance) {
			return -1;
		} else if (this.distance > dist.distance) {
			return 1;
		} else {
			return 0;
		}
	}
}
