package com.qualatra.indoormap.route;

import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.map.POI;

import java.util.ArrayList;
import java.util.List;

public class RouteResult {
    public Location start;
    public Location end;

    /**
     * RouteEngine fills pointlist with Point, poilist with POI and directionlist with Direction.
     */
    public List<Point> pointlist = new ArrayList<Point>();
    public List<POI> poilist = new ArrayList<POI>();
    public List<Direction> directionlist = new ArrayList<Direction>();


}
