package com.qualatra.indoormap.common;

import com.qualatra.indoormap.dataprocess.GeoPoint;

/**
 * it is a 2D vector, couple with rotate
 * 
 * 
 */
public class Vector2d {

	private GeoPoint end;// relative endpoint
	private GeoPoint start;// start point
	private double vx; // x coordinate of vector
	private double vy; // y coordinate of vector

	/**
	 * Used only by rollRightFromGP1, which sets the fields directly.
	 */
	private Vector2d() {
	}

	/**
	 * Keeps references to the given points; vx and vy are computed once, so later changes to the
	 * points do not update them.
	 */
	public Vector2d(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
		vx = end.x - start.x;
		vy = end.y - start.y;
	}

	/**
	 * get minimal angle between current vector and specified vector, return a
	 * positive value
	 * 
	 * @param v2d
	 * @return in [0, PI]
	 */
	public double angle(Vector2d v2d) {
		double thisAngle = angleWithXAxis();
		double otherAngle = v2d.angleWithXAxis();
		// Each angle lies in [-PI, PI], so the difference reaches 2*PI. Folding it back gives the
		// smaller angle: 170° against -170° gives 20°, not 340°.
		double result = Math.abs(thisAngle - otherAngle);
		if (result > Math.PI) {
			return 2 * Math.PI - result;
		} else {
			return result;
		}
	}

	/**
	 * return angle rotated from x axis to this vector, in [-PI, PI]
	 * 
	 * @return
	 */
	public double angleWithXAxis() {
		return Math.atan2(vy, vx);
	}

	public GeoPoint getGp1() {
		return start;
	}

	public GeoPoint getGp2() {
		return end;
	}

	public double getVx() {
		return vx;
	}

	public double getVy() {
		return vy;
	}

	/**
	 * cross product of [(start -> gpJug) * this]
	 * 
	 * @param gpJug
	 * @return true means gpJug is on the right of current vector
	 */
	public boolean isOnRight(GeoPoint gpJug) {
		Vector2d v2d = new Vector2d(start, gpJug);
		// A positive cross product means the point is clockwise from this vector with y pointing
		// up. For vector (1,0), point (0,-1) gives 1 and is on the right. Collinear points return
		// false.
		if (v2d.product(this) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * get relative point on current vector, (0,0) is start point, and
	 * (length,0) is end point
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public GeoPoint pointOnVector2dFromGP1(double x, double y) {
		GeoPoint gp = new GeoPoint();
		// A zero-length vector divides by zero here, giving NaN or infinite coordinates.
		double length = Math.sqrt(vx * vx + vy * vy);
		// x runs along the vector and y a quarter turn anticlockwise from it
		gp.x = (x * vx - y * vy) / length + start.x;
		gp.y = (x * vy + y * vx) / length + start.y;
		return gp;
	}

	/**
	 * cross product of [this * v2d]
	 * 
	 * @param v2d
	 * @return
	 */
	public double product(Vector2d v2d) {
		return vx * v2d.vy - vy * v2d.vx;
	}

	/**
	 * Rotate clockwise with anchor point gp1, take gp1 as center, while gp2 turn
	 * to be gp
	 * 
	 * @param radian
	 *            rotate radian
	 * @return vector start from gp1, and end on gp
	 */
	public Vector2d rollRightFromGP1(double radian) {
		double cosBeta = Math.cos(radian);
		double sinBeta = Math.sin(radian);

		Vector2d v1 = new Vector2d();

		// Clockwise rotation with y pointing up: (1,0) turned by PI/2 becomes (0,-1). Length is
		// preserved.
		v1.vx = vx * cosBeta + vy * sinBeta;
		v1.vy = -vx * sinBeta + vy * cosBeta;

		// The start point is cloned, so the new vector does not share it with this one.
		v1.start = start.clone();

		GeoPoint p = new GeoPoint();
		p.x = v1.vx + start.x;
		p.y = v1.vy + start.y;

		v1.end = p;
		return v1;
	}

}
