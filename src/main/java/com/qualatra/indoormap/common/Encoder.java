/*
 * Writes points and string lists into big-endian byte arrays that Decoder reads back: a four-byte
 * count, then either the x and y doubles of each point or, for each string, a two-byte length and
 * its UTF-8 bytes.
 */
package com.qualatra.indoormap.common;

import com.qualatra.indoormap.dataprocess.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Encoder {

	// GeoPoint --> byte[]
	public static byte[] encodeGeoPoint(GeoPoint gp) {
		ByteBuffer buffer = ByteBuffer.allocate(4 + 8 * 2);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(1);
		buffer.putDouble(gp.x);
		buffer.putDouble(gp.y);
		return buffer.array();
	}

	// GeoPoint List --> byte[]
	public static byte[] encodeGeoPointList(List list) {
		// Four bytes of count plus sixteen per point, so three points give 52 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(4 + 8 * 2 * list.size());
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(list.size());
		for (GeoPoint gp : (List<GeoPoint>) list) {
			buffer.putDouble(gp.x);
			buffer.putDouble(gp.y);
		}
		return buffer.array();
	}

	// String List --> byte[]
	public static byte[] encodeLongStringList(List list) {
		List datas = new ArrayList(list.size()); 
		// The first pass encodes each string and sums its size so the buffer is allocated exactly;
		// "ab" alone gives 4 + 2 + 2 = 8 bytes.
		int size = 4;
		for (int i = 0; i < list.size(); i++) {
			String str = (String) list.get(i);
			try {
				byte[] bytes = str.getBytes("utf-8");
				size += 2 + bytes.length;
				datas.add(bytes);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		ByteBuffer buffer = ByteBuffer.allocate(size);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(list.size());
		for (byte[] bytes : (List<byte[]>) datas) {
			buffer.putShort((short) bytes.length);
			buffer.put(bytes);
		}
		return buffer.array();
	}
}
