/*
 * Holds one drawable route segment together with the floor it lies on.
 */
package com.qualatra.indoormap.layer.route;

import android.graphics.Path;

final class RoutePath {

	Path path;
	String floorInfo;

	RoutePath() {
		path = new Path();
	}
}
