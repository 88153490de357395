/*
 * Holds two public byte arrays in a final class.
 */
package com.qualatra.indoormap.map;

/**
 * Holds the raw LINK and NODE bytes; both stay null if nothing was found.
 */
public final class NavigationData
{
    public byte[] linkData;
    public byte[] nodeData;
}
