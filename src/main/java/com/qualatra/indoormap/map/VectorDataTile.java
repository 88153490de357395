/*
 * Holds the vector features of one tile on one floor. fillTile must run before rendering, and it
 * loads only regionlist from the data source for this tile's rectangle and floor. The point and
 * polyline lists are not filled here. release empties all three lists.
 */
package com.qualatra.indoormap.map;

import java.util.LinkedList;
import java.util.List;

public class VectorDataTile {

	private MapInfo mapInfo;
	private MapDataDAO dataDAO;
	private String floorInfo;

	public List pointlist = new LinkedList();

	public List plinelist = new LinkedList();

	public List regionlist = new LinkedList();

	public VectorDataTile(MapInfo info, String floorInfo, MapDataDAO dataDAO) {
		this.mapInfo = info;
		this.floorInfo = floorInfo;
		this.dataDAO = dataDAO;
	}

	public void fillTile() {
		// The list is replaced, not appended to, so a second call discards the earlier contents.
		this.regionlist = this.dataDAO.searchRegionList(this.mapInfo, this.floorInfo);
	}

	public String getFloorInfo() {
		return this.floorInfo;
	}

	public MapInfo getMapInfo() {
		return this.mapInfo;
	}

	public void release() {
		this.pointlist.clear();
		this.plinelist.clear();
		this.regionlist.clear();
	}
}
