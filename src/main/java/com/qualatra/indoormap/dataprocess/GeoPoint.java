/*
 * Holds a planar x/y coordinate that can be parsed from whitespace-separated text or copied field
 * by field.
 */
package com.qualatra.indoormap.dataprocess;

/**
 * 平面坐标
 *
 */
public class GeoPoint {

    public double x;
    public double y;
    
    public GeoPoint(){
    }
    
    public GeoPoint(String pointStr) {
        pointStr = pointStr.trim();
        // For example, " 3.5   7 " becomes x=3.5 and y=7.0, and any tokens after the second are
        // ignored.
        String[] pointPro = pointStr.split("\\s+");
        x = Double.parseDouble(pointPro[0]);
        y = Double.parseDouble(pointPro[1]);
    }
    
    @Override
    public GeoPoint clone() {
        GeoPoint ret = new GeoPoint();
        ret.x = this.x;
        ret.y = this.y;
        return ret;
    }
}
