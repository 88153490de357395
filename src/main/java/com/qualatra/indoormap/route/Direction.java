/*
 * Plain holder. Kind values other than 1 and 2 are given no meaning here.
 */
package com.qualatra.indoormap.route;

import android.graphics.Bitmap;

/**
 * A floor change on a route: kind 1 up, 2 down, drawn at (lat, lon) on floorInfo.
 */
public class Direction {
    public int kind;
    public String floorInfo;
    public double lat;
    public double lon;
    public Bitmap icon;
}
