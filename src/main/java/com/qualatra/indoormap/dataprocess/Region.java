/*
 * A polygon feature whose ring is the inherited gpointlist, with JTS used to build polygons and to
 * test points against them. Its binary form matches Pline's except for the leading tag.
 * decodeRegion reads the field names, values and points after the caller has read that tag. For a
 * ComplexRegion, both contains and createPolygon take the boundary's points instead.
 */
package com.qualatra.indoormap.dataprocess;

import com.qualatra.indoormap.common.Decoder;
import com.qualatra.indoormap.common.Encoder;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Region extends Pline {
	
	/**
	 * Shared by all Regions to build points, rings and polygons.
	 */
	private static GeometryFactory geometryFactory = new GeometryFactory();

	/**
	 * Declared as returning Pline so that it hides Pline.decode with a compatible signature; it
	 * still returns a Region.
	 */
	public static Pline decode(ByteBuffer byteBuffer) {
		return decodeRegion(byteBuffer);
	}
	
	public static Region decodeRegion(ByteBuffer byteBuffer) {
		List decodeLongStringList = Decoder.decodeLongStringList(byteBuffer);
		List attrList = Decoder.decodeLongStringList(byteBuffer);
		List geoPointList = Decoder.decodeGeoPointList(byteBuffer);

		Map fieldIndexMap = new HashMap();

		for (int i = 0; i < decodeLongStringList.size(); i++) {
			String field = (String) decodeLongStringList.get(i);
			fieldIndexMap.put(field, i + "");
		}

		Region region = new Region();
		region.gpointlist = geoPointList;
		region.addAttributes(fieldIndexMap, decodeLongStringList, attrList);

		return region;
	}
	
	public boolean contains(double lat, double lng) {

		boolean contained = false;

		Coordinate coordinate = new Coordinate();
		// lat is y and lng is x, so callers pass latitude first.
		coordinate.x = lng;
		coordinate.y = lat;

		com.vividsolutions.jts.geom.Point point = geometryFactory.createPoint(coordinate);

		List list = this.gpointlist;
		
		if (this instanceof ComplexRegion) {
			list = ((ComplexRegion)this).boundary.gpointlist;
		}

		// Unless the list is empty, it must end on its first point and hold at least four points,
		// or createLinearRing throws IllegalArgumentException.
		Coordinate[] coordinates = new Coordinate[list.size()];

		for (int i = 0; i < list.size(); i++) {
			coordinates[i] = new Coordinate();
			coordinates[i].x = ((GeoPoint) list.get(i)).x;
			coordinates[i].y = ((GeoPoint) list.get(i)).y;
		}

		LinearRing linearRing = geometryFactory.createLinearRing(coordinates);

		Polygon polygon = geometryFactory.createPolygon(linearRing, null);

		// intersects also counts points lying on the ring, so a point on an edge is contained;
		// only the outer ring is tested.
		if (polygon.intersects(point)) {
			contained = true;
		} else {
			contained = false;
		}
		return contained;
	}
	
	public Polygon createPolygon() {
		List list = this.gpointlist;
		
		if (this instanceof ComplexRegion) {
			list = ((ComplexRegion)this).boundary.gpointlist;
		}
		Coordinate[] coordinates = new Coordinate[list.size()];

		for (int i = 0; i < list.size(); i++) {
			coordinates[i] = new Coordinate();
			coordinates[i].x = ((GeoPoint) list.get(i)).x;
			coordinates[i].y = ((GeoPoint) list.get(i)).y;
		}

		LinearRing linearRing = geometryFactory.createLinearRing(coordinates);

		return geometryFactory.createPolygon(linearRing, null);
	}


	@Override
	public byte[] encode() {
		byte[] encodeFieldList = Encoder.encodeLongStringList(this.fieldList);
		byte[] encodeAttrList = Encoder.encodeLongStringList(this.attrList);
		byte[] encodeGPointList = Encoder.encodeGeoPointList(this.gpointlist);
		ByteBuffer byteBuffer = ByteBuffer.allocate(1 + encodeFieldList.length + encodeAttrList.length + encodeGPointList.length);

		// The byte layout is the same as Pline.encode and is told apart only by this tag.
		byteBuffer.put(MapInfoFileReader.TYPE_REGION);

		byteBuffer.put(encodeFieldList);

		byteBuffer.put(encodeAttrList);

		byteBuffer.put(encodeGPointList);
		return byteBuffer.array();
	}

}
