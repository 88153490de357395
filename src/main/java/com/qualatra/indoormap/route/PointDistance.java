/*
 * Pairs a candidate point with its distance from a query position and orders these pairs by
 * distance, ascending, so a sorted list starts with the nearest point.
 */
package com.qualatra.indoormap.route;

/**
 * 点距离
 * 
 */
final class PointDistance implements Comparable {
	public Object point;
	public double distance;

	public  int compareTo(Object another) {
		PointDistance pointDistance = (PointDistance) another;
		return (this.distance < pointDistance.distance) ? -1
				: ((this.distance > pointDistance.distance) ? 1 : 0);
	}

}
