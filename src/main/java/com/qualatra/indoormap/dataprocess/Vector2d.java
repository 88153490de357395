/*
 * Stores the offset from a start point to an end point and classifies other points by the sign of
 * a cross product.
 */
package com.qualatra.indoormap.dataprocess;

public class Vector2d {
	
	private double dx;
	private double dy;
	private GeoPoint origin;
	
	public Vector2d(GeoPoint start, GeoPoint end) {
		origin = start;
		dx = end.x - start.x;
		dy = end.y - start.y;
	}

	// 判断geoPoint是否在向量的右侧
	public boolean isOnRight(GeoPoint geoPoint) {
		Vector2d compare = new Vector2d(origin, geoPoint);
		double product = compare.product(this);
		// For (0,0) to (1,0) and the point (0,-1) the product is 1, so the result is true;
		// collinear points give 0 and false.
		return product > 0;
	}

	// 向量叉乘结果
	public double product(Vector2d vector2d) {
		return dx * vector2d.dy - vector2d.dx * dy;
	}
	
}
