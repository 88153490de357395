/*
 * Plain public fields. lat and lon are floats, so they keep about seven significant digits.
 */
package com.qualatra.indoormap.map;

/**
 * A point of interest as MapDataDAO reads it from a POI_DATA document.
 */
public class POI {
	public String id;
	public String name;
	public String kind;
	public String floor;
	public float lat;
	public float lon;
}
