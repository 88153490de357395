/*
 * Parses a MapInfo interchange pair: the MIF file holds the header and the geometry, and the MID
 * file holds one delimited attribute row per object. readMetaData must run first, because it loads
 * the delimiter and the column names into fields that every feature later shares. readData then
 * walks the MIF body and builds Point, Pline, Region, MultiRegion or None objects. It attaches the
 * matching MID row to each one and hands it to a DataVisitor. Each getAll method runs its own full
 * pass over both files with its own visitor.
 */
package com.qualatra.indoormap.dataprocess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MapInfoFileReader {

	/**
	 * Every encoded feature begins with one of these tag bytes, and decoders switch on it, so
	 * changing a value breaks reading bytes written earlier.
	 */
	public static final byte TYPE_POINT = 0;
	public static final byte TYPE_PLINE = 1;
	public static final byte TYPE_REGION = 2;
	public static final byte TYPE_NONE = 3;
	public static final byte TYPE_COMPLEX_REGION = 4;
	public static final byte TYPE_MULTI_REGION = 5;

	private String charsetName = "gbk";
	private String mifFilePath = "e:/data/beijing/road/Nbeijing.mif";
	private String midFilePath = "e:/data/beijing/road/Nbeijing.mid";
	/**
	 * Filled by readMetaData and passed by reference to every feature, so all features read from
	 * one shared list and map.
	 */
	private Map fieldIndexMap = new HashMap();
	private List fieldNameList = new LinkedList();
	/**
	 * Used when the MIF header has no Delimiter line.
	 */
	private String delimiter = ",";
	private int columnCount = 0;

	public static void main(String[] args) {

		MapInfoFileReader mapInfoFileReader = new MapInfoFileReader();
		mapInfoFileReader.setCharsetName("gbk");
		mapInfoFileReader.setMidFilePath("e:/mif/f1.mid");

		mapInfoFileReader.setMifFilePath("e:/mif/f1.mif");

		// Must come before any readData pass, or features get empty field lists.
		mapInfoFileReader.readMetaData();

		mapInfoFileReader.getAllNone();

		List allPline = mapInfoFileReader.getAllPline();

		System.out.println(allPline.size());
		List allPoint = mapInfoFileReader.getAllPoint();
		System.out.println(allPoint.size());
		List allRegion = mapInfoFileReader.getAllRegion();

		System.out.println(allRegion.size());

		int total = allRegion.size() + allPoint.size() + allPline.size();

		System.out.println("total: " + total);
	}

	public List getAllMultiRegion() {
		LinkedList allMultiRegionList = new LinkedList();
		readData(new NullDataVisitor());
		return allMultiRegionList;
	}

	/**
	 * Each getAll call reopens and rereads both files from the start.
	 */
	public List getAllNone() {

		LinkedList allNoneList = new LinkedList();

		readData(new NoneCollector(allNoneList));

		return allNoneList;
	}

	public List getAllPline() {
		LinkedList allPlineList = new LinkedList();
		readData(new PlineCollector(allPlineList));
		return allPlineList;
	}

	public List getAllPoint() {
		LinkedList allPointList = new LinkedList();
		readData(new PointCollector(allPointList));
		return allPointList;
	}

	public List getAllRegion() {
		LinkedList allRegionList = new LinkedList();
		readData(new RegionCollector(allRegionList));
		return allRegionList;
	}

	public int getColumns() {
		return this.columnCount;
	}

	public List getFieldList() {
		return this.fieldNameList;
	}

	public Map getFieldMap() {
		return this.fieldIndexMap;
	}

	public void init() {
	}

	/**
	 * Reads the MIF and MID files in lockstep. Every object in the MIF consumes exactly one MID
	 * row, so objects and rows pair by position. Any exception ends the read and is thrown to the
	 * caller as a RuntimeException, and features visited before it stay delivered.
	 */
	public void readData(DataVisitor visitor) {
		// Both readers are closed by try-with-resources whether the pass ends normally or fails.
		try (BufferedReader mifreader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.mifFilePath)),
				this.charsetName));
				BufferedReader midreader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.midFilePath)),
						this.charsetName))) {

			String line = "";
			// Skips the header; object lines start after the Data line.
			while ((line = mifreader.readLine()) != null) {
				if (line.startsWith("Data")) {
					break;
				}
			}
			// Lines that begin with no handled keyword, such as style lines, match no branch and
			// are passed over.
			while ((line = mifreader.readLine()) != null) {
				if (line.startsWith("Rect")) {
					Region r = new Region();
					line = line.replaceFirst("Rect", "").trim();

					String[] points = line.split("\\s+");

					// Rect x1 y1 x2 y2 gives two opposite corners, and the other two corners are
					// derived from them.
					GeoPoint bottomLeftPoint = new GeoPoint();
					bottomLeftPoint.x = Double.parseDouble(points[0]);
					bottomLeftPoint.y = Double.parseDouble(points[1]);

					GeoPoint topRightPoint = new GeoPoint();
					topRightPoint.x = Double.parseDouble(points[2]);
					topRightPoint.y = Double.parseDouble(points[3]);

					GeoPoint bottomRightPoint = new GeoPoint();
					bottomRightPoint.x = topRightPoint.x;
					bottomRightPoint.y = bottomLeftPoint.y;

					GeoPoint topLeftPoint = new GeoPoint();
					topLeftPoint.x = bottomLeftPoint.x;
					topLeftPoint.y = topRightPoint.y;

					// A separate copy of the first corner closes the ring, which JTS requires in
					// Region.contains and createPolygon. For Rect 0 0 2 1 the ring is (0,0),
					// (2,0), (2,1), (0,1), (0,0).
					GeoPoint bottomLeftPoint2 = new GeoPoint();
					bottomLeftPoint2.x = bottomLeftPoint.x;
					bottomLeftPoint2.y = bottomLeftPoint.y;

					r.gpointlist.add(bottomLeftPoint);
					r.gpointlist.add(bottomRightPoint);
					r.gpointlist.add(topRightPoint);
					r.gpointlist.add(topLeftPoint);
					r.gpointlist.add(bottomLeftPoint2);

					r.addAttributes(this.fieldIndexMap, this.fieldNameList, splitLine(midreader.readLine()));
					// With a null visitor the objects and rows are still parsed and consumed but
					// not delivered.
					if (visitor != null) {
						visitor.visitRegion(r);
					}

				}
				if (line.startsWith("Region")) {
					String[] split = line.split("\\s+");

					// The number after Region is the count of parts.
					int count = Integer.parseInt(split[1]);

					// A single part becomes a plain Region: the next line holds its point count,
					// followed by one coordinate line per point.
					if (count < 2) {
						line = mifreader.readLine();

						int gCount = Integer.parseInt(line.trim());

						Region r = new Region();

						for (int i = 0; i < gCount; i++) {
							GeoPoint p = new GeoPoint(mifreader.readLine());
							r.gpointlist.add(p);
						}

						r.addAttributes(this.fieldIndexMap, this.fieldNameList, splitLine(midreader.readLine()));

						if (visitor != null) {
							visitor.visitRegion(r);
						}
					} else {
						// Each part has its own point-count line followed by its coordinate lines.
						List regionList = new ArrayList(count);

						for (int i = 0; i < count; i++) {
							Region r = new Region();
							line = mifreader.readLine();
							int gCount = Integer.parseInt(line.trim());

							for (int j = 0; j < gCount; j++) {
								line = mifreader.readLine();
								GeoPoint p = new GeoPoint(line);
								r.gpointlist.add(p);
							}
							regionList.add(r);
						}

						// All parts share one MID row. It is read once and split separately for
						// each part, so every part gets its own value list.
						line = midreader.readLine();

						for (Iterator iterator = regionList.iterator(); iterator.hasNext();) {
							Region r = (Region) iterator.next();
							r.addAttributes(this.fieldIndexMap, this.fieldNameList, splitLine(line));
						}

						// The constructor sorts the parts into outer parts and holes before the
						// feature is delivered.
						MultiRegion multiRegion = new MultiRegion(regionList);
						if (visitor != null) {
							visitor.visitRegion(multiRegion);
						}
					}

				}
				if (line.startsWith("Pline")) {
					// Pline n is followed by n coordinate lines.
					int count = Integer.parseInt(line.replaceAll("Pline", "").trim());

					Pline p = new Pline();

					for (int i = 0; i < count; i++) {
						GeoPoint gp = new GeoPoint(mifreader.readLine());
						p.gpointlist.add(gp);

					}

					p.addAttributes(this.fieldIndexMap, this.fieldNameList, splitLine(midreader.readLine()));

					if (visitor != null) {
						visitor.visitPline(p);
					}
				}
				// Line x1 y1 x2 y2 carries both ends on one line and becomes a two-point Pline.
				if (line.startsWith("Line")) {
					line = line.replaceFirst("Line", "").trim();
					String[] split = line.split("\\s+");
					GeoPoint p1 = new GeoPoint();
					p1.x = Double.parseDouble(split[0]);
					p1.y = Double.parseDouble(split[1]);

					GeoPoint p2 = new GeoPoint();
					p2.x = Double.parseDouble(split[2]);
					p2.y = Double.parseDouble(split[3]);

					Pline p = new Pline();
					p.gpointlist.add(p1);
					p.gpointlist.add(p2);

					p.addAttributes(this.fieldIndexMap, this.fieldNameList, splitLine(midreader.readLine()));
					if (visitor != null) {
						visitor.visitPline(p);
					}
				}
				if (line.startsWith("Point")) {
					Point point = new Point();

					// The rest of the line, the coordinates, is passed to GeoPoint.
					line = line.replaceAll("Point", "").trim();
					point.gpoint = new GeoPoint(line);
					point.addAttributes(this.fieldIndexMap, this.fieldNameList, splitLine(midreader.readLine()));
					if (visitor != null) {
						visitor.visitPoint(point);
					}
				}

				// The match ignores case. NONE has no geometry but still consumes one MID row,
				// which keeps objects and rows paired.
				if (line.regionMatches(true, 0, "NONE", 0, 4)) {
					None none = new None();
					line = midreader.readLine();
					none.addAttributes(this.fieldIndexMap, this.fieldNameList, splitLine(line));
					if (visitor != null) {
						visitor.visitNone(none);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void readMetaData() {
		try (BufferedReader mifreader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.mifFilePath)),
				this.charsetName))) {
			String line = "";
			// Only header lines before Columns are looked at, because the loop breaks once the
			// column list has been read.
			while ((line = mifreader.readLine()) != null) {
				if (line.startsWith("Delimiter")) {
					// The value is stored without its quotes, so Delimiter "," gives the bare comma
					// that splitLine matches literally.
					this.delimiter = line.replaceAll("Delimiter", "").trim().replaceAll("\"", "");
				} else if (line.startsWith("Columns")) {
					this.columnCount = Integer.parseInt(line.replaceAll("Columns", "").trim());

					for (int i = 0; i < this.columnCount; i++) {
						String field = mifreader.readLine();
						// A column line such as NAME Char(20) contributes NAME, its first token.
						String[] split = field.trim().split("\\s+");

						String name = split[0];

						this.fieldNameList.add(name);

						// Positions are stored as decimal strings, because Attribute parses them
						// back into ints.
						this.fieldIndexMap.put(name, i + "");
					}
					break;
				} else {
					continue;
				}
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public void setMidFilePath(String midFilePath) {
		this.midFilePath = midFilePath;
	}

	public void setMifFilePath(String mifFilePath) {
		this.mifFilePath = mifFilePath;
	}

	/**
	 * The line is split at each delimiter that lies outside double quotes, and quotes are then
	 * stripped and values trimmed. Trailing empty values are kept, so a full row gives one value
	 * per field. A null line, from a MID file that runs short, throws.
	 */
	private LinkedList splitLine(String line) {
		LinkedList splitLineList = new LinkedList();
		// the lookahead sees an even number of quotes up to the end of the line
		String[] split = line.split(Pattern.quote(this.delimiter) + "(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);

		// With delimiter ",", the row "a,b",3 is split only at the second comma, because an odd
		// number of quotes follows the first one. After quotes are stripped this gives a,b and 3.
		for (int j = 0; j < split.length; j++) {
			String field = split[j].replaceAll("\"", "").trim();
			splitLineList.add(field);
		}

		return splitLineList;
	}

}
