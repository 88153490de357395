/*
 * Holds an axis-aligned rectangle in world pixels at one zoom level, used both for single
 * 256-pixel tiles with their indices and for the whole viewport. Its helpers test containment and
 * overlap with inclusive edges, give size and center, build a cache key and grow the rectangle.
 */
package com.qualatra.indoormap.map;

public class MapInfo {

	// 地图左上角图块编号
	public int indexX;

	// 地图左上角图块编号
	public int indexY;

	// 地图中心点纬度
	public double lat;

	// 地图中心点经度
	public double lon;

	// 地图等级
	public int levelOfDetail;

	// 地图左上角像素X坐标
	public long x1;

	// 地图左上角像素Y坐标
	public long y1;

	// 地图右下角像素X坐标
	public long x2;

	// 地图右下角像素Y坐标
	public long y2;

	public boolean contains(long x, long y) {
		// Edges are inclusive, so a point on a shared border is inside both neighbouring tiles.
		return (x >= x1 && x <= x2 && y >= y1 && y <= y2);
	}

	public boolean contains(MapInfo obj) {
		return (obj.x1 >= this.x1 && obj.y1 >= this.y1 && obj.x2 <= this.x2 && obj.y2 <= this.y2);
	}

	public String createKey() {
		// The key uses only level and tile indices, e.g. level 18, tile 3,5 gives "18_3_5"; bounds
		// and lat/lon are ignored.
		return new StringBuilder().append(this.levelOfDetail).append("_").append(this.indexX).append("_").append(this.indexY).toString();
	}

	/**
	 * Grows each side by half the size, doubling width and height about the same center: 0..256
	 * becomes -128..384. Level and indices stay 0.
	 */
	public MapInfo extend() {
		MapInfo info = new MapInfo();

		final long dx = x2 - x1;
		final long dy = y2 - y1;

		info.x1 = (x1 - dx / 2);
		info.y1 = (y1 - dy / 2);

		info.x2 = (x2 + dx / 2);
		info.y2 = (y2 + dy / 2);

		return info;
	}

	public int getHeight() {
		return (int) (y2 - y1);
	}

	public long getMapCenterX() {
		return (x1 + x2) / 2L;
	}

	public long getMapCenterY() {
		return (y1 + y2) / 2L;
	}

	public int getWidth() {
		return (int) (x2 - x1);
	}

	public boolean intersects(MapInfo obj) {
		// Rectangles that only touch at an edge count as intersecting.
		return (obj.x1 <= this.x2 && obj.x2 >= this.x1 && obj.y1 <= this.y2 && obj.y2 >= this.y1);
	}

	public void reset() {
		this.indexX = 0;
		this.indexY = 0;
		this.lat = 0.0D;
		this.lon = 0.0D;
		this.levelOfDetail = 0;
		this.x1 = 0L;
		this.y1 = 0L;
		this.x2 = 0L;
		this.y2 = 0L;
	}
}
