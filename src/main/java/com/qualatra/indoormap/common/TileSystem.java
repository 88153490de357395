/*
 * Converts latitude/longitude to global pixels, and pixels to tile indices or back to
 * latitude/longitude, at one zoom level. All methods are static and keep no state.
 */
package com.qualatra.indoormap.common;

/**
 * The web-mercator tile system: 256x256 pixel tiles, the world is 256 << level pixels wide.
 * Pixel (0,0) is the north-west corner. The reuse arrays are filled and returned when given,
 * otherwise a new array is made.
 */
public class TileSystem {

	/**
	 * Inputs are clipped to these bounds first, so the log in LatLongToPixelXY never sees ±90
	 * degrees, where it is infinite.
	 */
	private static final double MinLatitude = -85.05112878;
	private static final double MaxLatitude = 85.05112878;
	private static final double MinLongitude = -180;
	private static final double MaxLongitude = 180;

	private static double clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	public static long mapSize(int levelOfDetail) {
		// Each level doubles the width: level 0 is 256 and level 3 is 2048. Shifting a long avoids
		// int overflow.
		return 256L << levelOfDetail;
	}

	// lat/lon --> pixel
	public static long[] LatLongToPixelXY(double latitude, double longitude, int levelOfDetail, long[] reuse) {
		long[] out = (reuse == null ? new long[2] : reuse);

		latitude = clip(latitude, MinLatitude, MaxLatitude);
		longitude = clip(longitude, MinLongitude, MaxLongitude);

		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

		long mapSize = mapSize(levelOfDetail);
		// Adding 0.5 rounds to the nearest pixel, and the clip keeps it on the map. At level 0,
		// lat 0 and lon 0 give x = y = 0.5, so pixel (128, 128).
		out[0] = (long) clip(x * mapSize + 0.5, 0, mapSize - 1);
		out[1] = (long) clip(y * mapSize + 0.5, 0, mapSize - 1);
		return out;
	}

	// pixel --> tile
	public static int[] PixelXYToTileXY(long pixelX, long pixelY, int[] reuse) {
		int[] out = (reuse == null ? new int[2] : reuse);
		// Integer division gives the tile, so pixel 300 is in tile 1.
		out[0] = (int) (pixelX / 256);
		out[1] = (int) (pixelY / 256);
		return out;
	}

	// pixel --> lat/lon
	public static double[] PixelXYToLatLong(long pixelX, long pixelY, int levelOfDetail, double[] reuse) {
		double[] out = (reuse == null ? new double[2] : reuse);
		double mapSize = mapSize(levelOfDetail);
		double x = (clip(pixelX, 0, mapSize - 1) / mapSize) - 0.5;
		double y = 0.5 - (clip(pixelY, 0, mapSize - 1) / mapSize);

		// Latitude comes first in the result, then longitude.
		out[0] = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
		out[1] = 360 * x;
		return out;
	}
}
