/*
 * Plain holder with node ids as strings, and dir and kind as bytes.
 */
package com.qualatra.indoormap.route;

/**
 * A directed edge from node sn to node en; dis in metres.
 */
public class Link {
    public String sn;
    public String en;
    public byte dir;
    public byte kind;
    public float dis;
}
