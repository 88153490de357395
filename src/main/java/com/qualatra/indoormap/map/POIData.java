/*
 * The distance is computed once in the constructor and never changes, so sorting compares stored
 * floats.
 */
package com.qualatra.indoormap.map;

import com.qualatra.indoormap.common.GeoTools;

/**
 * Pairs a POI with its ellipsoid distance to a query point; instances sort by ascending distance.
 */
public class POIData implements Comparable
{
    private POI poi;
    /**
     * The field is package-private, so this package reads it directly. The double result is cut to
     * float precision.
     */
    float distance;

    public POIData(POI poi, double lat,
	    double lon)
    {
        this.poi = poi;

        GeoTools.GeoPoint pg1 = new GeoTools.GeoPoint();
        pg1.x = poi.lon;
        pg1.y = poi.lat;
        GeoTools.GeoPoint pg2 = new GeoTools.GeoPoint();
        pg2.x = lon;
        pg2.y = lat;
        // The caller compares this with a radius, so the radius must use GeoTools' distance unit.
        this.distance = (float) GeoTools.distanceOnEllipsoid(pg1, pg2);
    }

    public int compareTo(POIData another)
    {
        // Equal distances return 0. A NaN distance also returns 0 against anything, since both
        // tests are false.
        if (this.distance < another.distance)
        {
            return -1;
        }
        if (this.distance > another.distance)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public final int compareTo(Object another)
    {
        // A non-POIData argument throws ClassCastException.
        return compareTo((POIData) another);
    }

    public float getDistance()
    {
        return this.distance;
    }

    public POI getPOI()
    {
        return this.poi;
    }
}
