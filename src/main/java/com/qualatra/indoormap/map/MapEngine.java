/*
 * Tracks the visible viewport as a rectangle in world-pixel coordinates at one zoom level. The
 * constructor and update center it on a latitude and longitude. move pans it, and zoomIn and
 * zoomOut rescale it by one level around an anchor point. getWMapInfo returns a snapshot copy. The
 * mutators and the snapshot are synchronized, so a snapshot never sees a half-updated rectangle.
 * getMapInfoList separately lists the 256-pixel tiles that cover a pixel rectangle.
 */
package com.qualatra.indoormap.map;

import com.qualatra.indoormap.common.TileSystem;

import java.util.ArrayList;
import java.util.List;

public class MapEngine {

	private long left, top, right, bottom;
	private int viewWidth, viewHeight;
	private int levelOfDetail = 18;

	public MapEngine(double latitude, double longitude, int mapWidth, int mapHeight, int levelOfDetail) {

		long[] pos = TileSystem.LatLongToPixelXY(latitude, longitude, levelOfDetail, null);

		this.levelOfDetail = levelOfDetail;
		// Half sizes use integer division, so an odd width loses a pixel: width 801 gives left
		// c-400 and right c+400.
		this.left = (pos[0] - mapWidth / 2);
		this.top = (pos[1] - mapHeight / 2);
		this.right = (pos[0] + mapWidth / 2);
		this.bottom = (pos[1] + mapHeight / 2);
		this.viewWidth = mapWidth;
		this.viewHeight = mapHeight;
	}

	public static List getMapInfoList(long x1, long y1, long x2, long y2, int levelOfDetail) {

		// Both corners map to tile indices inclusively, hence the +1 below: pixels 0 and 511 give
		// tiles 0 and 1, two columns.
		int[] tileStart = TileSystem.PixelXYToTileXY(x1, y1, null);
		int[] tileEnd = TileSystem.PixelXYToTileXY(x2, y2, null);

		int tileHNum = tileEnd[0] - tileStart[0] + 1;
		int tileVNum = tileEnd[1] - tileStart[1] + 1;

		List result = new ArrayList(tileHNum * tileVNum);

		for (int i = 0; i < tileHNum; i++) {
			for (int j = 0; j < tileVNum; j++) {
				MapInfo obj = new MapInfo();

				obj.levelOfDetail = levelOfDetail;

				obj.indexX = (tileStart[0] + i);
				obj.indexY = (tileStart[1] + j);

				// Shifting by 8 multiplies by the 256-pixel tile size; indexX 3 gives x1 768 and
				// x2 1024.
				obj.x1 = (obj.indexX << 8);
				obj.y1 = (obj.indexY << 8);
				obj.x2 = (obj.x1 + 256L);
				obj.y2 = (obj.y1 + 256L);

				result.add(obj);
			}
		}

		return result;
	}

	public synchronized MapInfo getWMapInfo() {

		MapInfo mapObj = new MapInfo();

		mapObj.x1 = this.left;
		mapObj.y1 = this.top;
		mapObj.x2 = this.right;
		mapObj.y2 = this.bottom;
		mapObj.levelOfDetail = this.levelOfDetail;

		return mapObj;
	}

	public synchronized void move(int dx, int dy) {
		// All four edges shift together, so width and height are unchanged.
		this.left += dx;
		this.right += dx;
		this.top += dy;
		this.bottom += dy;
	}

	public synchronized void update(double latitude, double longitude, int mapWidth, int mapHeight, int levelOfDetail) {
		long[] pos = TileSystem.LatLongToPixelXY(latitude, longitude, levelOfDetail, null);

		this.levelOfDetail = levelOfDetail;
		this.left = (pos[0] - mapWidth / 2);
		this.top = (pos[1] - mapHeight / 2);
		this.right = (pos[0] + mapWidth / 2);
		this.bottom = (pos[1] + mapHeight / 2);
		this.viewWidth = mapWidth;
		this.viewHeight = mapHeight;
	}

	public synchronized void zoomIn(int dx, int dy) {

		// dx and dy are the anchor's offset from the top-left, so left and top first become the
		// anchor's world pixel, then double for the next level. Example: left 1000, dx 400, width
		// 800 gives 1400, then 2800, then left 2400 and right 3200.
		this.left += dx;
		this.top += dy;

		this.left <<= 1;
		this.top <<= 1;

		this.levelOfDetail += 1;

		// left/top now hold the new center point
		this.right = (this.left + this.viewWidth / 2);
		this.bottom = (this.top + this.viewHeight / 2);
		this.left -= this.viewWidth / 2;
		this.top -= this.viewHeight / 2;
	}

	public synchronized void zoomOut(int dx, int dy) {
		this.left += dx;
		this.top += dy;

		// Long division truncates, so an odd anchor pixel drops half a pixel: 2801 becomes 1400.
		this.left /= 2L;
		this.top /= 2L;

		this.levelOfDetail -= 1;

		// left/top now hold the new center point
		this.right = (this.left + this.viewWidth / 2);
		this.bottom = (this.top + this.viewHeight / 2);
		this.left -= this.viewWidth / 2;
		this.top -= this.viewHeight / 2;
	}
}
