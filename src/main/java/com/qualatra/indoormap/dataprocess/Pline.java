/*
 * A polyline feature: attributes plus an ordered list of GeoPoints. encode writes the PLINE tag,
 * then the field names, the values and the points through Encoder. decode reads the same three
 * parts, in the same order, after the caller has read the tag, and then rebuilds the name-to-index
 * map from the names.
 */
package com.qualatra.indoormap.dataprocess;

import com.qualatra.indoormap.common.Decoder;
import com.qualatra.indoormap.common.Encoder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Pline extends Attribute {

	public List gpointlist = new LinkedList();

	public static Pline decode(ByteBuffer byteBuffer) {
		List decodeLongStringList = Decoder.decodeLongStringList(byteBuffer);
		List attrList = Decoder.decodeLongStringList(byteBuffer);
		List geoPointList = Decoder.decodeGeoPointList(byteBuffer);

		Map fieldIndexMap = new HashMap();

		// Names map to their positions as strings, so [ID, NAME] gives ID to "0" and NAME to "1".
		for (int i = 0; i < decodeLongStringList.size(); i++) {
			String field = (String) decodeLongStringList.get(i);
			fieldIndexMap.put(field, i + "");
		}

		Pline pline = new Pline();
		pline.gpointlist = geoPointList;
		pline.addAttributes(fieldIndexMap, decodeLongStringList, attrList);

		return pline;
	}

	public byte[] encode() {
		byte[] encodeFieldList = Encoder.encodeLongStringList(this.fieldList);
		byte[] encodeAttrList = Encoder.encodeLongStringList(this.attrList);
		byte[] encodeGPointList = Encoder.encodeGeoPointList(this.gpointlist);
		// One extra byte holds the tag in front of the three encoded parts.
		ByteBuffer byteBuffer = ByteBuffer.allocate(1 + encodeFieldList.length + encodeAttrList.length + encodeGPointList.length);

		byteBuffer.put(MapInfoFileReader.TYPE_PLINE);

		byteBuffer.put(encodeFieldList);

		byteBuffer.put(encodeAttrList);

		byteBuffer.put(encodeGPointList);
		return byteBuffer.array();
	}

	/**
	 * Both ends need a non-empty list; on an empty one get throws IndexOutOfBoundsException.
	 */
	public GeoPoint getHead() {
		return (GeoPoint) gpointlist.get(0);
	}

	public GeoPoint getTail() {
		return (GeoPoint) gpointlist.get(gpointlist.size() - 1);
	}

}
