/*
 * Models a polygon with holes as one boundary Region plus hole Regions, all sharing the boundary's
 * attributes. encode writes the complex tag, the boundary's own encoding, a one-byte hole count
 * and then each hole's encoding. decode reads that back once the caller has already consumed the
 * leading complex tag.
 */
package com.qualatra.indoormap.dataprocess;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComplexRegion extends Region {

	public Region boundary;

	public List holes;

	public static ComplexRegion decode(ByteBuffer byteBuffer) {

		byteBuffer.order(ByteOrder.BIG_ENDIAN);

		ComplexRegion complexRegion = new ComplexRegion();

		byteBuffer.get();// region tag of the boundary
		complexRegion.boundary = Region.decodeRegion(byteBuffer);

		// The count is one signed byte, as encode writes it.
		int holesCount = byteBuffer.get();

		complexRegion.holes = new ArrayList(holesCount);
		for (int i = 0; i < holesCount; i++) {
			// Skips each hole's own region tag, which Region.encode wrote first, before decoding
			// the hole.
			byteBuffer.get();
			complexRegion.holes.add(Region.decodeRegion(byteBuffer));
		}

		// Attributes are shared by reference with the boundary; the values stored with each hole
		// are not used.
		complexRegion.attrList = complexRegion.boundary.attrList;
		complexRegion.fieldList = complexRegion.boundary.fieldList;
		complexRegion.fieldMap = complexRegion.boundary.fieldMap;

		return complexRegion;
	}

	public static Region decodeRegion(ByteBuffer byteBuffer) {
		return decode(byteBuffer);
	}

	@Override
	public byte[] encode() {

		byte[] boundary = this.boundary.encode();
		// One byte for the complex tag plus the boundary bytes, which already include the
		// boundary's own tag; the next line adds the count byte.
		int totalSize = 1 + boundary.length;
		byte holesCount = (byte) holes.size();
		totalSize = totalSize + 1;
		List holesEncodeResult = new ArrayList(holesCount);
		for (Iterator iterator = holes.iterator(); iterator.hasNext();) {
			Region region = (Region) iterator.next();
			byte[] encodeHole = region.encode();
			totalSize = totalSize + encodeHole.length;
			holesEncodeResult.add(encodeHole);
		}

		ByteBuffer byteBuffer = ByteBuffer.allocate(totalSize);

		byteBuffer.order(ByteOrder.BIG_ENDIAN);

		byteBuffer.put(MapInfoFileReader.TYPE_COMPLEX_REGION);
		byteBuffer.put(boundary);
		byteBuffer.put(holesCount);
		for (Iterator iterator = holesEncodeResult.iterator(); iterator.hasNext();) {
			byte[] holeEncode = (byte[]) iterator.next();
			byteBuffer.put(holeEncode);
		}
		return byteBuffer.array();
	}

}
