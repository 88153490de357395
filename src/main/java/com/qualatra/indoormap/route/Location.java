/*
 * Plain holder with public fields. lat and lon are doubles.
 */
package com.qualatra.indoormap.route;

/**
 * Start or end of a route: position and floor name.
 */
public class Location {
    public double lat;
    public double lon;
    public String floorInfo;
}
