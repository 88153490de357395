/*
 * Checks the vector helpers on small hand-picked coordinates for both the common and the
 * dataprocess Vector2d: the angle between two vectors, which side of a vector a point lies on,
 * clockwise rotation about the start point, and points measured along a vector.
 */
package com.qualatra.indoormap.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualatra.indoormap.dataprocess.GeoPoint;

import org.junit.Test;

/** The two Vector2d classes: angles, sides, rotation and points along a vector. */
public class Vector2dTest {

	/**
	 * Builds a GeoPoint by setting x and y on a fresh one.
	 */
	private static GeoPoint p(double x, double y) {
		GeoPoint p = new GeoPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	@Test
	public void anglesSidesRotationAndPointsAlong() {
		Vector2d east = new Vector2d(p(1, 1), p(3, 1));
		Vector2d northEast = new Vector2d(p(1, 1), p(2, 2));
		Vector2d west = new Vector2d(p(0, 0), p(-1, -0.1));
		assertEquals(Math.PI / 4, east.angle(northEast), 1e-9);
		// the smaller angle: across the -x axis, not around it
		assertEquals(Math.PI - Math.atan(0.1), east.angle(west), 1e-9);
		// A point below east, at y 0, is on its right, and one above it is not.
		assertTrue(east.isOnRight(p(2, 0)));
		assertFalse(east.isOnRight(p(2, 2)));
		// (5,1) lies on the line through east, and a point on the line does not count as on the
		// right.
		assertFalse(east.isOnRight(p(5, 1)));
		// clockwise about the start point, the length kept
		Vector2d south = east.rollRightFromGP1(Math.PI / 2);
		assertEquals(1, south.getGp2().x, 1e-9);
		assertEquals(-1, south.getGp2().y, 1e-9);
		// (length, 0) is the end point, (d, 0) lies d along the vector
		GeoPoint end = northEast.pointOnVector2dFromGP1(Math.sqrt(2), 0);
		assertEquals(2, end.x, 1e-9);
		assertEquals(2, end.y, 1e-9);
		// east is 2 long, so 1 along it from (1,1) is (2,1).
		GeoPoint half = east.pointOnVector2dFromGP1(1, 0);
		assertEquals(2, half.x, 1e-9);
		assertEquals(1, half.y, 1e-9);

		com.qualatra.indoormap.dataprocess.Vector2d up = new com.qualatra.indoormap.dataprocess.Vector2d(p(0, 0), p(0, 2));
		assertTrue(up.isOnRight(p(1, 1)));
		assertFalse(up.isOnRight(p(-1, 1)));
		assertFalse(up.isOnRight(p(0, 5)));
	}
}
