/*
 * Holds public fields with no checks, so they stay zero or null until set.
 */
package com.qualatra.indoormap.layer.location;

import android.graphics.Bitmap;

/**
 * The user's position as MyLocationLayer draws it; radius in metres, angle in degrees. The icons
 * replace the layer's own when set.
 */
public class MyLocation {
	public double latitude;
	public double longitude;
	public float radius;
	public float angle;
	public String floorInfo;
	public Bitmap normalICON;
	public Bitmap lightICON;
}
