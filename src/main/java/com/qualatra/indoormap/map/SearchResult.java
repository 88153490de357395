/*
 * The lists are raw-typed, so element types are not checked here. All three start empty and
 * non-null.
 */
package com.qualatra.indoormap.map;

import java.util.LinkedList;
import java.util.List;

/**
 * pointInRegion fills these lists in the order of its sorted distances.
 */
public class SearchResult
{
    public List plinelist = new LinkedList();
    public List pointlist = new LinkedList();
    public List regionlist = new LinkedList();
    public double lat;
    public double lon;
    public double r;
}
