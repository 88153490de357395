/*
 * Groups several Region parts that share one attribute row into a single feature. The list
 * constructor uses polygon containment to sort the raw parts into outer parts and holes, and wraps
 * each outer part that has holes in a ComplexRegion. contains tests the parts in turn. encode
 * writes a tag, a four-byte part count and each part's encoding, and decode reads that back after
 * the caller has consumed the tag.
 */
package com.qualatra.indoormap.dataprocess;

import com.vividsolutions.jts.geom.Polygon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiRegion extends Region {

	public List regionlist = new LinkedList();

	public static MultiRegion decode(ByteBuffer byteBuffer) {
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		MultiRegion multiRegion = new MultiRegion();
		// Each part then starts with its own tag byte, which selects the decoder for that part.
		int regionCount = byteBuffer.getInt();
		for (int i = 0; i < regionCount; i++) {
			byte regionSwitch = byteBuffer.get();

			switch (regionSwitch) {
			case MapInfoFileReader.TYPE_REGION: {
				Region region = Region.decodeRegion(byteBuffer);
				multiRegion.regionlist.add(region);
				// Every decoded part overwrites these, so the last part's attributes win; with
				// zero parts they stay null.
				multiRegion.attrList = region.attrList;
				multiRegion.fieldList = region.fieldList;
				multiRegion.fieldMap = region.fieldMap;
				break;
			}
			case MapInfoFileReader.TYPE_COMPLEX_REGION: {
				ComplexRegion region = ComplexRegion.decode(byteBuffer);
				multiRegion.regionlist.add(region);
				multiRegion.attrList = region.attrList;
				multiRegion.fieldList = region.fieldList;
				multiRegion.fieldMap = region.fieldMap;
				break;
			}

			default: {
				break;
			}
			}

		}

		return multiRegion;
	}

	public static Region decodeRegion(ByteBuffer byteBuffer) {
		return decode(byteBuffer);
	}

	public MultiRegion() {

	}

	public MultiRegion(List regionList) {

		Map polygonMap = new HashMap();
		Set set = new HashSet();

		for (Iterator iterator = regionList.iterator(); iterator.hasNext();) {
			Region region = (Region) iterator.next();
			// Polygons are built once per part and cached by Region identity, since neither Region
			// nor its supertypes override equals or hashCode.
			Polygon polygon = region.createPolygon();
			polygonMap.put(region, polygon);
		}
		// The set starts as every part and then loses the holes, leaving the outer parts; as a
		// HashSet it does not keep the input order.
		set.addAll(regionList);

		List normalList = new LinkedList();
		List holesList = new LinkedList();

		// For parts A, B and C, where A strictly contains B only, B goes into holesList and the
		// outer parts are A and C. A becomes a ComplexRegion with hole B, and C is added
		// unchanged.
		for (int i = 0; i < regionList.size(); i++) {
			Polygon ipolygon = (Polygon) polygonMap.get(regionList.get(i));
			for (int j = 0; j < regionList.size(); j++) {
				if (i == j) {
					continue;
				}
				Polygon jpolygon = (Polygon) polygonMap.get(regionList.get(j));
				// JTS contains is strict containment. Parts that only touch or overlap are both
				// kept as outer parts.
				// every ordered pair is visited, so testing this one direction finds each hole once
				if (ipolygon.contains(jpolygon)) {
					holesList.add(regionList.get(j));
				}
			}
		}

		set.removeAll(holesList);

		normalList.addAll(set);

		for (Iterator iterator = normalList.iterator(); iterator.hasNext();) {
			Region normal = (Region) iterator.next();
			Polygon normalPolygon = (Polygon) polygonMap.get(normal);
			List tempHolesList = new LinkedList();
			for (Iterator iteratorHole = holesList.iterator(); iteratorHole.hasNext();) {
				Region hole = (Region) iteratorHole.next();
				Polygon holePolygon = (Polygon) polygonMap.get(hole);
				// Each outer part collects every hole its polygon strictly contains.
				if (normalPolygon.contains(holePolygon)) {
					tempHolesList.add(hole);
				}
			}
			if (tempHolesList.size() > 0) {
				// 构建复杂面
				ComplexRegion complexRegion = new ComplexRegion();
				complexRegion.boundary = normal;
				complexRegion.holes = tempHolesList;
				this.regionlist.add(complexRegion);
			} else {
				this.regionlist.add(normal);
			}
		}

		// Needs at least one part, or get(0) throws IndexOutOfBoundsException; the reader always
		// passes two or more.
		this.attrList = ((Region) regionList.get(0)).attrList;
		this.fieldList = ((Region) regionList.get(0)).fieldList;
		this.fieldMap = ((Region) regionList.get(0)).fieldMap;
	}

	/** A point lies in a MultiRegion when one of its parts contains it; its own point list is empty. */
	@Override
	public boolean contains(double lat, double lng) {
		for (Iterator iterator = regionlist.iterator(); iterator.hasNext();) {
			if (((Region) iterator.next()).contains(lat, lng)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public byte[] encode() {

		List encodedRegionList = new LinkedList();

		// One tag byte plus a four-byte part count.
		int totalSize = 5;

		for (Iterator iterator = regionlist.iterator(); iterator.hasNext();) {
			Region region = (Region) iterator.next();
			byte[] encode = region.encode();
			totalSize = totalSize + encode.length;
			encodedRegionList.add(encode);
		}

		ByteBuffer byteBuffer = ByteBuffer.allocate(totalSize);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put(MapInfoFileReader.TYPE_MULTI_REGION);
		byteBuffer.putInt(encodedRegionList.size());
		for (Iterator iterator = encodedRegionList.iterator(); iterator.hasNext();) {
			byte[] region = (byte[]) iterator.next();
			byteBuffer.put(region);
		}

		return byteBuffer.array();
	}

}
