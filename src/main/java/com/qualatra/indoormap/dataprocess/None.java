/*
 * An attribute-only feature with no geometry, built for MIF objects marked NONE. Its encoding is
 * the NONE tag followed by the field names and the values as two long string lists. decode reads
 * both lists back after the caller has read the tag.
 */
package com.qualatra.indoormap.dataprocess;

import com.qualatra.indoormap.common.Decoder;
import com.qualatra.indoormap.common.Encoder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class None extends Attribute {

	public static None decode(ByteBuffer byteBuffer) {

		List decodeLongStringList = Decoder.decodeLongStringList(byteBuffer);
		List decodeStringList = Decoder.decodeLongStringList(byteBuffer);

		Map fieldIndexMap = new HashMap();

		// Rebuilds the name-to-position map, because only the names and values are stored in the
		// bytes.
		for (int i = 0; i < decodeLongStringList.size(); i++) {
			String field = (String) decodeLongStringList.get(i);
			fieldIndexMap.put(field, i + "");
		}

		None none = new None();
		none.addAttributes(fieldIndexMap, decodeLongStringList, decodeStringList);

		return none;
	}

	public byte[] encode() {

		byte[] encodeFieldList = Encoder.encodeLongStringList(this.fieldList);
		byte[] encodeAttrList = Encoder.encodeLongStringList(this.attrList);

		// One extra byte holds the type tag.
		ByteBuffer byteBuffer = ByteBuffer.allocate(1 + encodeFieldList.length + encodeAttrList.length);
		byteBuffer.put(MapInfoFileReader.TYPE_NONE);
		byteBuffer.put(encodeFieldList);
		byteBuffer.put(encodeAttrList);
		return byteBuffer.array();
	}

}
