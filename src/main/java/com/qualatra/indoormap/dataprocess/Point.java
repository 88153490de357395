/*
 * A single-location feature with attributes. encode writes the POINT tag, the field names, the
 * values and the GeoPoint. decode reads those back once the caller has consumed the tag, and
 * numbers the names from 0 to build the field map.
 */
package com.qualatra.indoormap.dataprocess;

import com.qualatra.indoormap.common.Decoder;
import com.qualatra.indoormap.common.Encoder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Point extends Attribute {

	public GeoPoint gpoint;

	// Reads the field names, the attribute values and the point, in that order.
	public static Point decode(ByteBuffer byteBuffer) {
		List decodeLongStringList = Decoder.decodeLongStringList(byteBuffer);
		List attrList = Decoder.decodeLongStringList(byteBuffer);
		GeoPoint geoPoint = Decoder.decodeGeoPoint(byteBuffer);

		Map fieldIndexMap = new HashMap();

		// Each name maps to its position as a string, so the third name maps to "2".
		for (int i = 0; i < decodeLongStringList.size(); i++) {
			String field = (String) decodeLongStringList.get(i);
			fieldIndexMap.put(field, i + "");
		}

		Point point = new Point();
		point.gpoint = geoPoint;
		point.addAttributes(fieldIndexMap, decodeLongStringList, attrList);

		return point;
	}

	public byte[] encode() {

		byte[] encodeFieldList = Encoder.encodeLongStringList(this.fieldList);
		byte[] encodeAttrList = Encoder.encodeLongStringList(this.attrList);
		byte[] encodePoint = Encoder.encodeGeoPoint(this.gpoint);
		// Size is one tag byte plus the three encoded parts.
		ByteBuffer byteBuffer = ByteBuffer.allocate(1 + encodeFieldList.length + encodeAttrList.length + encodePoint.length);

		byteBuffer.put(MapInfoFileReader.TYPE_POINT);

		byteBuffer.put(encodeFieldList);

		byteBuffer.put(encodeAttrList);

		byteBuffer.put(encodePoint);
		return byteBuffer.array();
	}

}
