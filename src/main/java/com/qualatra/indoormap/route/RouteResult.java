package com.qualatra.indoormap.route;

import java.util.ArrayList;
import java.util.List;

public class RouteResult {
    public Location start;
    public Location end;

    /**
     * Untyped lists: RouteEngine fills pointlist with Point, poilist with POI and directionlist
     * with Direction.
     */
    public List pointlist = new ArrayList();
    public List poilist = new ArrayList();
    public List directionlist = new ArrayList();


}
