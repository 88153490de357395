/*
 * Reads big-endian binary from a ByteBuffer in the layouts Encoder writes: a four-byte count
 * followed either by pairs of doubles, or by strings that each have a two-byte length prefix and
 * are stored as UTF-8. Reading advances the buffer's position and sets its byte order.
 */
package com.qualatra.indoormap.common;

import com.qualatra.indoormap.dataprocess.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Decoder {

	// byte[] --> GeoPoint
	public static GeoPoint decodeGeoPoint(ByteBuffer buffer) {
		buffer.order(ByteOrder.BIG_ENDIAN);
		// Skips the count, which Encoder writes as 1 for a single point.
		buffer.getInt();
		GeoPoint gp = new GeoPoint();
		gp.x = buffer.getDouble();
		gp.y = buffer.getDouble();
		return gp;
	}

	// byte[] --> GeoPoint List
	public static List decodeGeoPointList(ByteBuffer buffer) {
		buffer.order(ByteOrder.BIG_ENDIAN);
		// A BufferUnderflowException follows if fewer than size points remain.
		int size = buffer.getInt();
		List list = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			GeoPoint gp = new GeoPoint();
			gp.x = buffer.getDouble();
			gp.y = buffer.getDouble();
			list.add(gp);
		}
		return list;
	}

	// byte[] --> String List
	public static List decodeLongStringList(ByteBuffer buffer) {
		buffer.order(ByteOrder.BIG_ENDIAN);
		int size = buffer.getInt();
		List list = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			int sz = buffer.getShort();
			byte[] bytes = new byte[sz];
			buffer.get(bytes);
			try {
				String str = new String(bytes, "utf-8");
				list.add(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
