/*
 * Reads a building's indoor map from a Lucene index directory and answers map queries against it.
 * The constructor loads the building record, the sorted zoom levels and one record per floor, and
 * keeps them in memory. The later queries open their own reader on the same directory for each
 * call. Those queries cover POI text searches, navigation and wifi blobs, and region lookups per
 * tile through a shared region cache. pointInRegion ties the parts together: it lists tiles around
 * a point, gathers nearby features from them and returns the nearest region whose polygon contains
 * the point.
 */
package com.qualatra.indoormap.map;

import com.qualatra.indoormap.common.GeoTools;
import com.qualatra.indoormap.common.QueueBasedCache;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.MapInfoFileReader;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.None;
import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Region;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class MapDataDAO
{
    /**
     * Tests a JTS point (x = longitude, y = latitude) against a region's polygon. For a
     * ComplexRegion only its boundary polygon is tested, so a point inside one of its inner parts
     * still counts as contained.
     */
    private static boolean containsPoint(Region polygonRegion, Point point)
    {
	if (polygonRegion instanceof ComplexRegion)
	    return ((ComplexRegion) polygonRegion).boundary.createPolygon().intersects(point);
	return polygonRegion.createPolygon().intersects(point);
    }

    /**
     * Floor names in load order: every underground entry first, then every overground entry, each
     * as split from the building record. The constructor reads one floor record per name.
     */
    private List floors = new LinkedList();
    /**
     * Decoded floor records, in the same order as the names in floors that had a record.
     */
    private List floorRecords = new LinkedList();
    /**
     * FloorName to FloorID and its inverse, both filled from the same floor record. A repeated
     * name or ID keeps the last record read.
     */
    private Map floorIdByName = new HashMap();
    private Map floorNameById = new HashMap();

    /**
     * Building record. It stays null if the index has none, and then every getter that reads an
     * attribute from it throws NullPointerException.
     */
    private None buildingInfo = null;
    /**
     * Decoded regions keyed by building name, floor, reference id and zoom level, shared by every
     * searchRegionList call until clearCache.
     */
    private QueueBasedCache regionCache = new QueueBasedCache();
    private Map floorInfoByName = new HashMap();

    /**
     * Bounds of the corners seen by getFloorCenterLatLon. They start at the opposite extremes so
     * that the first corner parsed replaces them, and they grow across calls and floors.
     */
    public double maxLat = -Double.MAX_VALUE;
    public double maxLon = -Double.MAX_VALUE;
    public double minLat = Double.MAX_VALUE;
    public double minLon = Double.MAX_VALUE;

    /**
     * Zoom levels read from the LEVELS record, sorted ascending, so index 0 is the minimum and the
     * last index is the maximum.
     */
    private List levelsOfDetail = new LinkedList();

    private GeometryFactory geometryFactory = new GeometryFactory();

    private String indexDir;

    private String buildingName;

    private String defaultFloor;

    /**
     * Loads the building record, the zoom levels and one record per floor. Any exception, such
     * as a missing index, is thrown to the caller as a RuntimeException. If no building record is
     * found, buildingInfo stays null and the attribute getters throw.
     */
    public MapDataDAO(String indexPath)
    {
	// The cache's queue limit is set before any region can be added.
	regionCache.setMaxQueueSize(256);

	indexDir = indexPath;
	try
	{
	    IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	    IndexSearcher searcher = new IndexSearcher(reader);

	    TermQuery buildingTermQuery = new TermQuery(new Term("TAG", "BUILDING_INFORMATION"));

	    ScoreDoc[] hits = searcher.search(buildingTermQuery, 1).scoreDocs;
	    // The search is capped at one hit, so at most one building record is decoded.
	    if (hits.length > 0)
	    {

		for (int noHit = 0; noHit < hits.length; ++noHit)
		{
		    Document doc = searcher.doc(hits[noHit].doc);
		    byte[] dataBuf = doc.getBinaryValue("CONTENT");
		    if (dataBuf != null)
		    {
			ByteBuffer bb = ByteBuffer.wrap(dataBuf);
			// the first byte tags the record type
			int type = bb.get();
			switch (type)
			{
			case MapInfoFileReader.TYPE_NONE:
			    buildingInfo = None.decode(bb);
			    buildingName = buildingInfo.getAttribute("Name");
			    String[] overGroundFloorInfos = buildingInfo.getAttribute(
				    "OverGroundFloorInfor").trim().split("[|]");
			    String[] underGroundFloorInfos = buildingInfo.getAttribute(
				    "UnderGroundFloorInfor").trim().split("[|]");
			    // split never returns null, so the checks that matter are on the first entry. An
			    // empty attribute splits into a single empty string. That leaves defaultFloor
			    // unset by this branch, and the empty string is still added to floors below.
			    if ((overGroundFloorInfos != null)
				    && (overGroundFloorInfos[0].length() > 0))
			    {
				defaultFloor = overGroundFloorInfos[0];
			    }
			    else if ((underGroundFloorInfos != null)
				    && (underGroundFloorInfos[0].length() > 0))
			    {
				defaultFloor = underGroundFloorInfos[0];
			    }
			    for (String floorName : underGroundFloorInfos)
			    {
				floors.add(floorName);
			    }
			    for (String floorName : overGroundFloorInfos)
			    {
				floors.add(floorName);
			    }
			    break;
			default:
			}
		    }

		}
	    }

	    TermQuery levelsTermQuery = new TermQuery(new Term("TAG", "LEVELS"));

	    // LEVELS holds '|'-separated integers. For example, "18|16|17" becomes [16,17,18]. A
	    // non-numeric entry throws, and the outer catch passes it to the caller.
	    hits = searcher.search(levelsTermQuery, 1).scoreDocs;
	    if (hits.length > 0)
	    {

		for (int i = 0; i < hits.length; ++i)
		{
		    Document doc = searcher.doc(hits[i].doc);

		    String levels = doc.get("CONTENT");
		    for (String level : levels.split("[|]"))
		    {
			levelsOfDetail.add(Integer.valueOf(level));
		    }
		    Collections.sort(levelsOfDetail);
		}
	    }

	    // Each floor name is used as a TAG value, and at most one matching record is decoded per
	    // name. Records of any type other than TYPE_NONE are skipped.
	    for (Iterator i = floors.iterator(); i.hasNext();)
	    {

		TermQuery floorTermQuery = new TermQuery(new Term("TAG", (String) i.next()));
		hits = searcher.search(floorTermQuery, 1).scoreDocs;

		if (hits.length > 0)
		{

		    for (int noHit = 0; noHit < hits.length; ++noHit)
		    {
			Document doc = searcher.doc(hits[noHit].doc);

			byte[] dataBuf = doc.getBinaryValue("CONTENT");

			if (dataBuf != null)
			{
			    ByteBuffer bb = ByteBuffer.wrap(dataBuf);
			    int type = bb.get();
			    switch (type)
			    {
			    case MapInfoFileReader.TYPE_NONE:
				None floorInfo = None.decode(bb);

				String floorID = floorInfo.getAttribute("FloorID");
				String floorName = floorInfo.getAttribute("FloorName");
				floorInfoByName.put(floorName, floorInfo);
				floorIdByName.put(floorName, floorID);
				floorNameById.put(floorID, floorName);
				floorRecords.add(floorInfo);

				break;
			    default:
			    }

			}

		    }
		}
	    }
	    reader.close();
	    searcher.close();
	}
	catch (Exception e)
	{
	    throw new RuntimeException(e);
	}

    }

    /**
     * Uses the same key layout as cacheRegion, so a hit needs the same building name, floor,
     * reference id and zoom level. The tile indices are not part of the key.
     */
    private Region getCachedRegion(MapInfo mapInfo, String floor, String pkey)
    {
	String key = getBuildingName() + "_" + floor + "_" + pkey + "_" + mapInfo.levelOfDetail;
	return (Region) regionCache.get(key);
    }

    /**
     * Covers a square of half-width GeoTools.estimateDegree(meters) around the point, at the
     * highest zoom level. The first corner is north-west (lat+d, lon-d) and the second is
     * south-east (lat-d, lon+d). The tile ranges between them are inclusive. For example, tiles
     * (10,20) and (11,22) give sizeX 2 and sizeY 3, so six MapInfo entries are produced, with x in
     * the outer loop. An empty levelsOfDetail makes getMaxLevelOfDetail throw.
     */
    private List listTilesAround(double lat, double lon, double meters)
    {

	List tilelist = null;

	int zoomLevel = getMaxLevelOfDetail();

	double deltaDegree = GeoTools.estimateDegree(meters);
	long[] pixelXY1 = TileSystem.LatLongToPixelXY(lat + deltaDegree, lon - deltaDegree,
		zoomLevel, null);
	int[] tileXY1 = TileSystem.PixelXYToTileXY(pixelXY1[0], pixelXY1[1], null);
	long[] pixelXY2 = TileSystem.LatLongToPixelXY(lat - deltaDegree, lon + deltaDegree,
		zoomLevel, null);
	int[] tileXY2 = TileSystem.PixelXYToTileXY(pixelXY2[0], pixelXY2[1], null);
	int sizeX = tileXY2[0] - tileXY1[0] + 1;
	int sizeY = tileXY2[1] - tileXY1[1] + 1;
	tilelist = new ArrayList(sizeX * sizeY);
	for (int i = 0; i < sizeX; ++i)
	{
	    for (int j = 0; j < sizeY; ++j)
	    {
		MapInfo mapInfo = new MapInfo();
		mapInfo.levelOfDetail = zoomLevel;
		mapInfo.indexX = i + tileXY1[0];
		mapInfo.indexY = j + tileXY1[1];
		tilelist.add(mapInfo);
	    }
	}

	return tilelist;
    }

    /**
     * Keeps the regions whose polygon contains the point, in the order given. Regions whose Kind
     * equals "0001", ignoring case, are never returned. A MultiRegion is added once for each of
     * its sub-regions that contains the point.
     */
    private List filterRegionsContaining(double lat, double lon, SearchResult result)
    {
	List validRegions = new LinkedList();
	Coordinate pt = new Coordinate();
	pt.x = lon;
	pt.y = lat;
	Point point = geometryFactory.createPoint(pt);
	if ((result.regionlist != null) && (result.regionlist.size() > 0))
	{
	    for (Iterator iterator = result.regionlist.iterator(); iterator.hasNext();)
	    {
		Region region = (Region) iterator.next();
		if (!region.getAttribute("Kind").equalsIgnoreCase("0001"))
		{
		    if ((region instanceof MultiRegion))
		    {
			MultiRegion multiRegion = (MultiRegion) region;
			for (Iterator iterator2 = multiRegion.regionlist.iterator(); iterator2.hasNext();)
			{
			    Region sub_region = (Region) iterator2.next();
			    if (containsPoint(sub_region, point))
			    {
				validRegions.add(multiRegion);
			    }
			}
		    }
		    else if (containsPoint(region, point))
		    {
			validRegions.add(region);
		    }
		}
	    }
	}
	return validRegions;
    }

    /**
     * Stores under the key that getCachedRegion rebuilds from the same four values.
     */
    private void cacheRegion(MapInfo mapInfo, String floorID, String pkey, Region region)
    {
	String key = getBuildingName() + "_" + floorID + "_" + pkey + "_" + mapInfo.levelOfDetail;

	regionCache.addLast(key, region);
    }

    public void clearCache()
    {
	regionCache.clearAll();
    }

    /**
     * Joins building ID, building name, floor, x, y and zoom with underscores. For example, B1,
     * Mall, F1, 3, 4 and 18 give "B1_Mall_F1_3_4_18".
     */
    public String createKey(String floor, int x, int y, int zoomLevel)
    {
	return getBuildingID() + "_" + getBuildingName() + "_" + floor + "_" + x + "_" + y + "_"
		+ zoomLevel;
    }

    /**
     * Matches POI_DATA documents whose fieldName term is within the given edit similarity of
     * queryString. The first prefixLength characters must match exactly. The term is not analyzed,
     * so case and spacing count. Floor and kind, when not null, are added as further exact MUST
     * terms. At most 1024 hits are read.
     */
    public List fuzzySearch(String fieldName, String queryString, String strFloor,
	    String strKind, int maxhits, float similarity, int prefixLength) throws IOException
    {

	POI poi = null;
	List list = new LinkedList();
	IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	IndexSearcher searcher = new IndexSearcher(reader);

	Term tag = new Term("TAG", "POI_DATA");
	TermQuery tagQuery = new TermQuery(tag);
	BooleanQuery booleanQuery = new BooleanQuery();
	booleanQuery.add(tagQuery, Occur.MUST);

	if (queryString != null)
	{
	    Term term = new Term(fieldName, queryString);
	    FuzzyQuery fuzzyQuery = new FuzzyQuery(term, similarity, prefixLength);
	    booleanQuery.add(fuzzyQuery, Occur.MUST);
	}

	if (strFloor != null)
	{
	    Term term1 = new Term("FLOOR", strFloor);
	    TermQuery queryFloor = new TermQuery(term1);
	    booleanQuery.add(queryFloor, Occur.MUST);
	}

	if (strKind != null)
	{
	    Term term2 = new Term("Kind", strKind);
	    TermQuery queryKind = new TermQuery(term2);
	    booleanQuery.add(queryKind, Occur.MUST);
	}

	ScoreDoc[] hits = searcher.search(booleanQuery, 1024).scoreDocs;

	if (hits.length > 0)
	{
	    for (int noHit = 0; noHit < hits.length; ++noHit)
	    {
		Document doc = searcher.doc(hits[noHit].doc);
		poi = new POI();

		poi.id = doc.get("POIID");

		{
		    // Lat and Lon are stored as numeric fields and are narrowed to float here.
		    poi.lat = (float) (((NumericField) doc.getFieldable("Lat"))
			    .getNumericValue().doubleValue());
		    poi.lon = (float) (((NumericField) doc.getFieldable("Lon"))
			    .getNumericValue().doubleValue());
		}
		poi.kind = doc.get("Kind");
		poi.name = doc.get("Name");;
		poi.floor = doc.get("Floor");
		list.add(poi);
	    }
	}
	reader.close();
	searcher.close();

	return list;
    }

    public String getAdminCode()
    {
	return buildingInfo.getAttribute("AdminCode");
    }

    public String getAdminName()
    {
	return buildingInfo.getAttribute("AdminName");
    }

    public String getBuildingID()
    {
	return buildingInfo.getAttribute("BuildingID");
    }

    public String getBuildingName()
    {
	return buildingName;
    }

    public String getCityCode()
    {
	return buildingInfo.getAttribute("CityCode");
    }

    public String getCityName()
    {
	return buildingInfo.getAttribute("CityName");
    }

    public String getDefaultFloor()
    {
	return defaultFloor;
    }

    /**
     * Returns the mean of the floor's corner points as {lat, lon}, from "lat,lon" pairs split on
     * '|'. For example, "0,0|0,2|2,2|2,0" gives {1.0, 1.0}. An unknown floor gives {0, 0}. Each
     * call also widens the public min/max fields with these corners.
     */
    public double[] getFloorCenterLatLon(String floorName)
    {
	double[] pos = new double[2];
	pos[0] = 0.0D;
	pos[1] = 0.0D;

	None floorInfo = (None) floorInfoByName.get(floorName);
	if (floorInfo == null)
	{
	    return pos;
	}

	String[] cornerList = floorInfo.getAttribute("CornerCoodinate").split("[|]");
	int count = cornerList.length;
	for (int i = 0; i < count; i++)
	{
	    String[] latlon = cornerList[i].split(",");
	    double lat = Double.parseDouble(latlon[0]);
	    if (minLat > lat)
	    {
		minLat = lat;
	    }
	    if (maxLat < lat)
	    {
		maxLat = lat;
	    }
	    double lon = Double.parseDouble(latlon[1]);
	    if (minLon > lon)
	    {
		minLon = lon;
	    }
	    if (maxLon < lon)
	    {
		maxLon = lon;
	    }

	    pos[0] += (lat / count);
	    pos[1] += (lon / count);
	}
	return pos;
    }
    
    public String getFloorID(String floorName)
    {
	return (String) floorIdByName.get(floorName);
    }

    public String getFloorName(String id)
    {
	return (String) floorNameById.get(id);
    }

    public List getFloors()
    {
	return floors;
    }

    /**
     * Uses local bounds, so the public min/max fields are left untouched. The floor must be known,
     * or floorInfo is null and the attribute read throws.
     */
    public int getInitLevelOfDetail(String strFloor, int width, int height)
    {

	double minLat = Double.MAX_VALUE;
	double maxLat = -Double.MAX_VALUE;
	double minLon = Double.MAX_VALUE;
	double maxLon = -Double.MAX_VALUE;
	None floorInfo = (None) floorInfoByName.get(strFloor);
	String[] cornerList = floorInfo.getAttribute("CornerCoodinate").split("[|]");

	for (String corner : cornerList)
	{
	    String[] latlon = corner.split(",");
	    double lat = Double.parseDouble(latlon[0]);
	    if (minLat > lat)
	    {
		minLat = lat;
	    }
	    if (maxLat < lat)
	    {
		maxLat = lat;
	    }
	    double lon = Double.parseDouble(latlon[1]);
	    if (minLon > lon)
	    {
		minLon = lon;
	    }
	    if (maxLon < lon)
	    {
		maxLon = lon;
	    }
	}
	long[] pixelXY1 = null;
	long[] pixelXY2 = null;
	double areaView = width * height;
	int bestLevelOfDetail = 0;
	double areaMinDelta = Double.MAX_VALUE;

	// pick the level whose floor extent in pixels is closest to the view area
	for (Iterator iterator = levelsOfDetail.iterator(); iterator.hasNext();)
	{
	    int level = ((Integer) iterator.next()).intValue();

	    pixelXY1 = TileSystem.LatLongToPixelXY(maxLat, minLon, level, null);
	    pixelXY2 = TileSystem.LatLongToPixelXY(minLat, maxLon, level, null);

	    // The pixel differences are multiplied as longs before conversion, and abs makes the
	    // result independent of corner order.
	    double areaRegion = Math.abs((pixelXY1[0] - pixelXY2[0]) * (pixelXY1[1] - pixelXY2[1]));
	    double ratio = 0.0D;
	    // Dividing the smaller area by the larger gives a ratio in (0, 1], so a region half or
	    // twice the view scores the same. For an 800x600 view (480000), areas of 240000 and 960000
	    // both give 0.5. The strict < below then keeps the earlier, lower level, because levels
	    // are sorted ascending.
	    if (areaView < areaRegion)
	    {
		ratio = Math.abs(areaView / areaRegion);
	    }
	    else
	    {
		ratio = Math.abs(areaRegion / areaView);
	    }
	    double deltaToEven = Math.abs(ratio - 1.0D);
	    if (deltaToEven < areaMinDelta)
	    {
		areaMinDelta = deltaToEven;
		bestLevelOfDetail = level;
	    }
	}
	return bestLevelOfDetail;
    }

    public String getKind()
    {
	return buildingInfo.getAttribute("Kind");
    }

    /**
     * Sorted order makes the last entry the largest. An empty list throws
     * IndexOutOfBoundsException here and in getMinLevelOfDetail.
     */
    public int getMaxLevelOfDetail()
    {
	return ((Integer) levelsOfDetail.get(levelsOfDetail.size() - 1)).intValue();
    }

    public int getMinLevelOfDetail()
    {
	return ((Integer) levelsOfDetail.get(0)).intValue();
    }

    /**
     * Reads the LINK and NODE bytes from NAVIGATION_DATA documents. When several match, the last
     * hit read sets both fields. On failure the stack trace is printed and the object is returned
     * with whatever was set.
     */
    public NavigationData getNavigationData()
    {
	NavigationData navData = new NavigationData();
	try
	{
	    IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	    IndexSearcher searcher = new IndexSearcher(reader);

	    Term tag = new Term("TAG", "NAVIGATION_DATA");
	    TermQuery tagQuery = new TermQuery(tag);
	    BooleanQuery booleanQuery = new BooleanQuery();
	    booleanQuery.add(tagQuery, Occur.MUST);

	    ScoreDoc[] hits = searcher.search(booleanQuery, 1024).scoreDocs;

	    if (hits.length > 0)
	    {
		for (int noHit = 0; noHit < hits.length; ++noHit)
		{
		    Document doc = searcher.doc(hits[noHit].doc);
		    navData.linkData = doc.getBinaryValue("LINK");
		    navData.nodeData = doc.getBinaryValue("NODE");
		}
	    }

	    reader.close();
	    searcher.close();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	return navData;
    }

    public VectorDataTile getTileData(MapInfo mapInfo, String floorID)
    {
	return new VectorDataTile(mapInfo, floorID, this);
    }

    /**
     * Parses UpdateDate as two-digit year, month and day in the default time zone and returns
     * epoch milliseconds. A missing or malformed date prints the error and returns 0.
     */
    public long getVersion()
    {

	String version = buildingInfo.getAttribute("UpdateDate");
	long time = 0;
	SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
	try
	{
	    time = formatter.parse(version).getTime();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

	return time;
    }

    /**
     * Returns the WIFI_DB bytes of the first WIFI_DB document, closing the reader first. It
     * returns null when there is no match, when the field is absent, or when an exception occurs.
     */
    public byte[] getWifidbData()
    {
	try
	{
	    IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	    IndexSearcher searcher = new IndexSearcher(reader);

	    Term tag = new Term("TAG", "WIFI_DB");
	    TermQuery tagQuery = new TermQuery(tag);
	    BooleanQuery booleanQuery = new BooleanQuery();
	    booleanQuery.add(tagQuery, Occur.MUST);

	    ScoreDoc[] hits = searcher.search(booleanQuery, 1024).scoreDocs;

	    if (hits.length > 0)
	    {
		if (hits.length > 0)
		{
		    Document doc = searcher.doc(hits[0].doc);
		    byte[] data = doc.getBinaryValue("WIFI_DB");
		    reader.close();
		    searcher.close();
		    return data;
		}
	    }

	    reader.close();
	    searcher.close();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	return null;
    }

    public void onDestroy()
    {
	clearCache();
    }

    /**
     * Collects points, plines and regions within radius from every tile around the point.
     * pointInRegion calls fillTile before reading a tile's lists and release after it. Entries are
     * sorted by DistanceEntry's ordering and split back into the result lists by type. It returns
     * null when no region contains the point.
     */
    public Region pointInRegion(double lat, double lon, double radius, String strFloor)
    {

	SearchResult result = new SearchResult();
	List tiles = searchVectorTiles(lat, lon, radius, strFloor);
	List distanceList = new LinkedList();
	for (Iterator iterator = tiles.iterator(); iterator.hasNext();)
	{
	    VectorDataTile tile = (VectorDataTile) iterator.next();
	    tile.fillTile();
	    for (Iterator iterator2 = tile.pointlist.iterator(); iterator2.hasNext();)
	    {
		com.qualatra.indoormap.dataprocess.Point object = (com.qualatra.indoormap.dataprocess.Point) iterator2.next();
		DistanceEntry entry = new DistanceEntry(object, lat, lon);

		if (entry.distance > radius)
		{
		    continue;
		}
		distanceList.add(entry);
	    }

	    for (Iterator iterator2 = tile.plinelist.iterator(); iterator2.hasNext();)
	    {
		Pline object = (Pline) iterator2.next();

		DistanceEntry entry = new DistanceEntry(object, lat, lon);

		if (entry.distance > radius)
		{
		    continue;
		}
		distanceList.add(entry);
	    }

	    for (Iterator iterator2 = tile.regionlist.iterator(); iterator2.hasNext();)
	    {
		Region object = (Region) iterator2.next();
		DistanceEntry entry = new DistanceEntry(object, lat, lon);
		if (entry.distance > radius)
		{
		    continue;
		}
		distanceList.add(entry);
	    }
	    tile.release();
	}
	Collections.sort(distanceList);

	for (Iterator iterator = distanceList.iterator(); iterator.hasNext();)
	{
	    DistanceEntry entry = (DistanceEntry) iterator.next();
	    if ((entry.target instanceof com.qualatra.indoormap.dataprocess.Point))
	    {
		result.pointlist.add(entry.target);
	    }
	    else if ((entry.target instanceof com.qualatra.indoormap.dataprocess.Region))
	    {
		result.regionlist.add(entry.target);
	    }
	    else if ((entry.target instanceof com.qualatra.indoormap.dataprocess.Pline))
	    {
		result.plinelist.add(entry.target);
	    }
	}
	List validRegions = filterRegionsContaining(lat, lon, result);
	Region entity = null;
	if (validRegions.size() > 0)
	{

	    ((Region) validRegions.get(0)).updateAttribute("FloorID", strFloor);
	    entity = (Region) validRegions.get(0);
	}
	return entity;
    }

    /**
     * Runs the text search with strFloor parsed as a query on the "Floor" field, keeps POIs no
     * farther than radius, and returns POIData objects sorted by their natural order. The inner
     * search reads at most 1024 hits.
     */
    public List search(double lat, double lon, double radius, String strFloor, int maxhits)
	    throws IOException, ParseException
    {

	List list = search("Floor", strFloor, null, null, 32768);
	List sortedList = new LinkedList();
	for (Iterator iterator = list.iterator(); iterator.hasNext();)
	{
	    POI poi = (POI) iterator.next();
	    POIData poiData = new POIData(poi, lat, lon);
	    if (poiData.distance > radius)
	    {
		continue;
	    }
	    sortedList.add(poiData);
	}
	Collections.sort(sortedList);
	return sortedList;
    }

    /**
     * Every clause is MUST. The parsed query uses fieldName as its default field and is analyzed
     * with StandardAnalyzer. The floor and kind terms are exact and unanalyzed. A syntax error in
     * queryString throws ParseException.
     */
    public List search(String fieldName, String queryString, String strFloor, String strKind,
	    int maxhits) throws IOException, ParseException
    {
	POI poi = null;
	List list = new LinkedList();

	StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_31);

	QueryParser queryParser = new QueryParser(Version.LUCENE_31, fieldName, analyzer);
	Term tag = new Term("TAG", "POI_DATA");
	TermQuery tagQuery = new TermQuery(tag);
	BooleanQuery booleanQuery = new BooleanQuery();
	booleanQuery.add(tagQuery, Occur.MUST);

	if (queryString != null)
	{

	    Query query = queryParser.parse(queryString);
	    booleanQuery.add(query, Occur.MUST);
	}

	if (strFloor != null)
	{
	    Term term1 = new Term("FLOOR", strFloor);
	    TermQuery queryFloor = new TermQuery(term1);
	    booleanQuery.add(queryFloor, Occur.MUST);
	}

	if (strKind != null)
	{
	    Term term2 = new Term("Kind", strKind);
	    TermQuery queryKind = new TermQuery(term2);
	    booleanQuery.add(queryKind, Occur.MUST);
	}

	// opened once the query has parsed, so a ParseException leaves no reader open
	IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	IndexSearcher searcher = new IndexSearcher(reader);
	ScoreDoc[] hits = searcher.search(booleanQuery, 1024).scoreDocs;

	if (hits.length > 0)
	{
	    for (int noHit = 0; noHit < hits.length; ++noHit)
	    {
		Document doc = searcher.doc(hits[noHit].doc);
		poi = new POI();
		poi.id = doc.get("POIID");

		{
		    poi.lat = (float) (((NumericField) doc.getFieldable("Lat"))
			    .getNumericValue().doubleValue());
		    poi.lon = (float) (((NumericField) doc.getFieldable("Lon"))
			    .getNumericValue().doubleValue());
		}
		poi.kind = doc.get("Kind");
		poi.name = doc.get("Name");;
		poi.floor = doc.get("Floor");
		list.add(poi);
	    }
	}
	reader.close();
	searcher.close();

	return list;
    }

    /**
     * Looks up each comma-separated id with a parsed POIID query. An id is kept only when exactly
     * one POI comes back, so missing or ambiguous ids are dropped. The result follows the input
     * order.
     */
    public List searchPOIList(String poiIDList) throws IOException, ParseException
    {
	List list = new ArrayList(poiIDList.split(",").length);
	for (String poiID : poiIDList.split(","))
	{
	    List searchList = search("POIID", poiID, null, null, 1);
	    if ((searchList != null) && (searchList.size() == 1))
	    {
		list.add(searchList.get(0));
	    }
	}

	return list;
    }

    /**
     * Loads a tile's regions in two phases. First, tile documents are matched on FLOOR and the
     * tile KEY. Each hit's REF_ID is tried in the cache, then as geometry embedded in the hit's
     * REGION bytes. References without embedded bytes are collected in a set, so each is fetched
     * once. Each is then looked up by ID on the same floor. On any exception the stack trace is
     * printed and the regions found so far are returned.
     */
    public List searchRegionList(MapInfo mapInfo, String strFloor)
    {
	List list = new LinkedList();
	Region region;
	try
	{
	    IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	    IndexSearcher searcher = new IndexSearcher(reader);

	    String tag = mapInfo.createKey();

	    Term term1 = new Term("FLOOR", strFloor);
	    TermQuery queryFloor = new TermQuery(term1);
	    Term term2 = new Term("KEY", tag);
	    TermQuery queryKey = new TermQuery(term2);
	    BooleanQuery booleanQuery = new BooleanQuery();
	    booleanQuery.add(queryFloor, Occur.MUST);
	    booleanQuery.add(queryKey, Occur.MUST);

	    ScoreDoc[] hits = searcher.search(booleanQuery, 1024).scoreDocs;

	    // ids of referenced regions whose geometry is stored in a separate document
	    Set ids = new HashSet();

	    if (hits.length > 0)
	    {
		for (int noHit = 0; noHit < hits.length; ++noHit)
		{
		    Document doc = searcher.doc(hits[noHit].doc);

		    String refID = doc.get("REF_ID");
		    region = getCachedRegion(mapInfo, strFloor, refID);
		    if (region != null)
		    {
			list.add(region);
		    }
		    else
		    {
			byte[] dataBuf = doc.getBinaryValue("REGION");
			if (dataBuf != null)
			{
			    ByteBuffer bb = ByteBuffer.wrap(dataBuf);
			    int type = bb.get();
			    // The first byte selects the decoder. An unknown type is skipped and neither
			    // listed nor cached.
			    switch (type)
			    {
			    case MapInfoFileReader.TYPE_COMPLEX_REGION:
				Region region2 = ComplexRegion.decodeRegion(bb);
				list.add(region2);
				cacheRegion(mapInfo, strFloor, refID, region2);
				break;
			    case MapInfoFileReader.TYPE_MULTI_REGION:
				Region region3 = MultiRegion.decodeRegion(bb);
				list.add(region3);
				cacheRegion(mapInfo, strFloor, refID, region3);
				break;
			    case MapInfoFileReader.TYPE_REGION:
				Region region4 = Region.decodeRegion(bb);
				list.add(region4);
				cacheRegion(mapInfo, strFloor, refID, region4);
				break;
			    default:
			    }

			}
			else
			{
			    ids.add(refID);
			}
		    }
		}
	    }

	    // A reference may already be in the cache by now, if another tile or an earlier call
	    // decoded it.
	    if (ids.size() > 0)
	    {
		for (Iterator iterator = ids.iterator(); iterator.hasNext();)
		{
		    String refID = (String) iterator.next();
		    region = getCachedRegion(mapInfo, strFloor, refID);
		    if (region != null)
		    {
			list.add(region);
		    }
		    else
		    {
			Term term3 = new Term("FLOOR", strFloor);
			TermQuery queryFloor2 = new TermQuery(term3);
			Term term4 = new Term("ID", refID);
			TermQuery queryId = new TermQuery(term4);
			BooleanQuery booleanQuery2 = new BooleanQuery();
			booleanQuery2.add(queryFloor2, Occur.MUST);
			booleanQuery2.add(queryId, Occur.MUST);

			hits = searcher.search(booleanQuery2, 1).scoreDocs;

			if (hits.length > 0)
			{

			    for (int noHit = 0; noHit < hits.length; ++noHit)
			    {
				Document doc = searcher.doc(hits[noHit].doc);

				byte[] dataBuf = doc.getBinaryValue("REGION");

				if (dataBuf != null)
				{
				    ByteBuffer bb = ByteBuffer.wrap(dataBuf);
				    int type = bb.get();
				    switch (type)
				    {
				    case MapInfoFileReader.TYPE_COMPLEX_REGION:
					Region region2 = ComplexRegion.decodeRegion(bb);
					list.add(region2);
					cacheRegion(mapInfo, strFloor, refID, region2);

					break;
				    case MapInfoFileReader.TYPE_MULTI_REGION:
					Region region3 = MultiRegion.decodeRegion(bb);
					list.add(region3);
					cacheRegion(mapInfo, strFloor, refID, region3);
					break;
				    case MapInfoFileReader.TYPE_REGION:
					Region region4 = Region.decodeRegion(bb);
					list.add(region4);
					cacheRegion(mapInfo, strFloor, refID, region4);
					break;
				    default:
				    }

				}
			    }
			}
		    }
		}
	    }
	    reader.close();
	    searcher.close();

	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

	return list;
    }

    /**
     * Builds one tile object for each tile index that listTilesAround returns. The tiles are
     * handed back unfilled.
     */
    public List searchVectorTiles(double lat, double lon, double radius, String floor)
    {
	List tiles = new LinkedList();
	for (Iterator iterator = listTilesAround(lat, lon, radius).iterator(); iterator.hasNext();)
	{
	    VectorDataTile tile = getTileData((MapInfo) iterator.next(), floor);
	    if (tile != null)
	    {
		tiles.add(tile);
	    }
	}

	return tiles;
    }

    /**
     * Unlike search, the parsed text query and a "*queryString*" wildcard on building_name_cn are
     * both SHOULD clauses. A POI passes if either matches, while the TAG, floor and kind clauses
     * stay MUST. For example, "cafe" becomes the wildcard term "*cafe*". The wildcard term is not
     * analyzed.
     */
    public List wildcardSearch(String fieldName, String queryString, String strFloor,
	    String strKind, int maxhits) throws IOException, ParseException
    {
	POI poi = null;
	List list = new LinkedList();

	StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_31);

	QueryParser queryParser = new QueryParser(Version.LUCENE_31, fieldName, analyzer);
	Term tag = new Term("TAG", "POI_DATA");
	TermQuery tagQuery = new TermQuery(tag);
	BooleanQuery booleanQuery = new BooleanQuery();
	booleanQuery.add(tagQuery, Occur.MUST);

	if (queryString != null)
	{
	    Query query = queryParser.parse(queryString);
	    booleanQuery.add(query, Occur.SHOULD);

	    Term term0 = new Term("building_name_cn", "*" + queryString + "*");
	    booleanQuery.add(new WildcardQuery(term0), Occur.SHOULD);
	    // beside the MUST clauses the SHOULD ones are optional unless one is required to match
	    booleanQuery.setMinimumNumberShouldMatch(1);
	}

	if (strFloor != null)
	{
	    Term term1 = new Term("FLOOR", strFloor);
	    TermQuery queryFloor = new TermQuery(term1);
	    booleanQuery.add(queryFloor, Occur.MUST);
	}

	if (strKind != null)
	{
	    Term term2 = new Term("Kind", strKind);
	    TermQuery queryKind = new TermQuery(term2);
	    booleanQuery.add(queryKind, Occur.MUST);
	}

	// opened once the query has parsed, so a ParseException leaves no reader open
	IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	IndexSearcher searcher = new IndexSearcher(reader);
	ScoreDoc[] hits = searcher.search(booleanQuery, 1024).scoreDocs;

	if (hits.length > 0)
	{
	    for (int noHit = 0; noHit < hits.length; ++noHit)
	    {
		Document doc = searcher.doc(hits[noHit].doc);
		poi = new POI();
		poi.id = doc.get("POIID");

		{
		    poi.lat = (float) (((NumericField) doc.getFieldable("Lat"))
			    .getNumericValue().doubleValue());
		    poi.lon = (float) (((NumericField) doc.getFieldable("Lon"))
			    .getNumericValue().doubleValue());
		}
		poi.kind = doc.get("Kind");

		poi.name = doc.get("Name");

		poi.floor = doc.get("Floor");
		list.add(poi);
	    }
	}
	reader.close();
	searcher.close();

	return list;
    }
}
