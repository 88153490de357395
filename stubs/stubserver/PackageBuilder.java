// Replacement of the unreachable map server (IndoorMapServer) for tests and the start; not part of the app.
package stubserver;

import com.qualatra.indoormap.common.MD5;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.GeoPoint;
import com.qualatra.indoormap.dataprocess.MapInfoFileReader;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.None;
import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.dataprocess.Region;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.json.JSONObject;

/**
 * Replacement of the unreachable map server for tests and the start: builds one airport's data
 * package from its MapInfo source files in stubs/data/&lt;building id&gt; (read with the project's
 * MapInfoFileReader, encoded with the project's encode methods) as a Lucene 3.6 index in the layout
 * MapDataDAO reads, zipped with the index files at the zip root.
 */
public class PackageBuilder {

	/** Levels of detail of every package; region tiles are written for each. */
	public static final int[] LEVELS = { 16, 17, 18 };

	/** One built package: the zip, its md5 and size, the list entry and the logo. */
	public static class Package {
		public String buildingId;
		public byte[] zip;
		public byte[] logo;
		public JSONObject entry;
	}

	public static Package build(File dir) throws Exception {
		None building = (None) read(dir, "building").getAllNone().get(0);
		List floors = read(dir, "floors").getAllNone();
		List regions = read(dir, "regions").getAllRegion();
		List pois = read(dir, "pois").getAllPoint();
		List nodes = read(dir, "nodes").getAllPoint();
		List links = read(dir, "links").getAllPline();

		File indexDir = Files.createTempDirectory("stub-index").toFile();
		try {
			writeIndex(indexDir, building, floors, regions, pois, nodes, links);

			Package pkg = new Package();
			pkg.buildingId = building.getAttribute("BuildingID");
			pkg.zip = zip(indexDir);
			pkg.logo = Files.readAllBytes(new File(dir, "logo.png").toPath());
			pkg.entry = entry(building, pkg.zip);
			return pkg;
		} finally {
			for (File f : indexDir.listFiles()) {
				f.delete();
			}
			indexDir.delete();
		}
	}

	private static MapInfoFileReader read(File dir, String name) {
		MapInfoFileReader reader = new MapInfoFileReader();
		reader.setCharsetName("gbk");
		reader.setMifFilePath(new File(dir, name + ".mif").getPath());
		reader.setMidFilePath(new File(dir, name + ".mid").getPath());
		reader.readMetaData();
		return reader;
	}

	private static void writeIndex(File indexDir, None building, List floors, List regions, List pois, List nodes,
			List links) throws IOException {
		IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_36, new StandardAnalyzer(Version.LUCENE_31));
		IndexWriter writer = new IndexWriter(FSDirectory.open(indexDir), config);

		Document doc = new Document();
		doc.add(keyword("TAG", "BUILDING_INFORMATION"));
		doc.add(new Field("CONTENT", building.encode()));
		writer.addDocument(doc);

		String levels = "";
		for (int level : LEVELS) {
			levels += (levels.length() > 0 ? "|" : "") + level;
		}
		doc = new Document();
		doc.add(keyword("TAG", "LEVELS"));
		doc.add(new Field("CONTENT", levels, Field.Store.YES, Field.Index.NO));
		writer.addDocument(doc);

		// one record per floor, tagged with the floor name
		for (Iterator iterator = floors.iterator(); iterator.hasNext();) {
			None floor = (None) iterator.next();
			doc = new Document();
			doc.add(keyword("TAG", floor.getAttribute("FloorName")));
			doc.add(new Field("CONTENT", floor.encode()));
			writer.addDocument(doc);
		}

		// every region is written inline into each tile its bounding box touches, at every level
		for (Iterator iterator = regions.iterator(); iterator.hasNext();) {
			Region region = (Region) iterator.next();
			byte[] data = region.encode();
			double[] box = boundingBox(region);
			for (int level : LEVELS) {
				long[] p1 = TileSystem.LatLongToPixelXY(box[3], box[0], level, null);
				long[] p2 = TileSystem.LatLongToPixelXY(box[1], box[2], level, null);
				int[] t1 = TileSystem.PixelXYToTileXY(p1[0], p1[1], null);
				int[] t2 = TileSystem.PixelXYToTileXY(p2[0], p2[1], null);
				for (int x = t1[0]; x <= t2[0]; x++) {
					for (int y = t1[1]; y <= t2[1]; y++) {
						doc = new Document();
						doc.add(keyword("FLOOR", region.getAttribute("FloorID")));
						doc.add(keyword("KEY", level + "_" + x + "_" + y));
						doc.add(keyword("REF_ID", region.getAttribute("ID")));
						doc.add(new Field("REGION", data));
						writer.addDocument(doc);
					}
				}
			}
		}

		for (Iterator iterator = pois.iterator(); iterator.hasNext();) {
			Point poi = (Point) iterator.next();
			doc = new Document();
			doc.add(keyword("TAG", "POI_DATA"));
			doc.add(new Field("POIID", poi.getAttribute("POIID"), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new NumericField("Lat", Field.Store.YES, true).setDoubleValue(poi.gpoint.y));
			doc.add(new NumericField("Lon", Field.Store.YES, true).setDoubleValue(poi.gpoint.x));
			doc.add(keyword("Kind", poi.getAttribute("Kind")));
			doc.add(new Field("Name", poi.getAttribute("Name"), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("Floor", poi.getAttribute("Floor"), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(keyword("FLOOR", poi.getAttribute("Floor")));
			writer.addDocument(doc);
		}

		// NODE and LINK are runs of tagged records, as RouteEngine.loadData reads them
		ByteArrayOutputStream nodeData = new ByteArrayOutputStream();
		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
			nodeData.write(((Point) iterator.next()).encode());
		}
		ByteArrayOutputStream linkData = new ByteArrayOutputStream();
		for (Iterator iterator = links.iterator(); iterator.hasNext();) {
			linkData.write(((Pline) iterator.next()).encode());
		}
		doc = new Document();
		doc.add(keyword("TAG", "NAVIGATION_DATA"));
		doc.add(new Field("NODE", nodeData.toByteArray()));
		doc.add(new Field("LINK", linkData.toByteArray()));
		writer.addDocument(doc);

		// no Wi-Fi fingerprints are surveyed for the sample airports
		doc = new Document();
		doc.add(keyword("TAG", "WIFI_DB"));
		doc.add(new Field("WIFI_DB", new byte[0]));
		writer.addDocument(doc);

		writer.close();
	}

	private static Field keyword(String name, String value) {
		return new Field(name, value, Field.Store.YES, Field.Index.NOT_ANALYZED);
	}

	/** {minLon, minLat, maxLon, maxLat} of all points of the region and its parts. */
	private static double[] boundingBox(Region region) {
		List points = new ArrayList();
		collectPoints(region, points);
		double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (Iterator iterator = points.iterator(); iterator.hasNext();) {
			GeoPoint p = (GeoPoint) iterator.next();
			box[0] = Math.min(box[0], p.x);
			box[1] = Math.min(box[1], p.y);
			box[2] = Math.max(box[2], p.x);
			box[3] = Math.max(box[3], p.y);
		}
		return box;
	}

	private static void collectPoints(Region region, List points) {
		if (region instanceof MultiRegion) {
			for (Iterator iterator = ((MultiRegion) region).regionlist.iterator(); iterator.hasNext();) {
				collectPoints((Region) iterator.next(), points);
			}
		} else if (region instanceof ComplexRegion) {
			points.addAll(((ComplexRegion) region).boundary.gpointlist);
		} else {
			points.addAll(region.gpointlist);
		}
	}

	private static byte[] zip(File indexDir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		File[] files = indexDir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			ZipEntry entry = new ZipEntry(f.getName());
			entry.setTime(0L);
			out.putNextEntry(entry);
			out.write(Files.readAllBytes(f.toPath()));
			out.closeEntry();
		}
		out.close();
		return bytes.toByteArray();
	}

	/** The airport list entry, in the fields of BuildingInfoItemVO. */
	private static JSONObject entry(None building, byte[] zip) throws Exception {
		JSONObject entry = new JSONObject();
		entry.put("building_id", building.getAttribute("BuildingID"));
		entry.put("building_name_cn", building.getAttribute("Name"));
		entry.put("building_name_en", building.getAttribute("NameEn"));
		entry.put("building_name_pinyin", building.getAttribute("NamePinyin"));
		entry.put("city_name_cn", building.getAttribute("CityName"));
		entry.put("city_name_en", building.getAttribute("CityNameEn"));
		entry.put("admin_name_cn", building.getAttribute("AdminName"));
		entry.put("admin_name_en", building.getAttribute("AdminNameEn"));
		entry.put("version", building.getAttribute("UpdateDate"));
		entry.put("md5", MD5.encode(zip));
		entry.put("file_size", zip.length);
		entry.put("lon", Double.parseDouble(building.getAttribute("Lon")));
		entry.put("lat", Double.parseDouble(building.getAttribute("Lat")));
		entry.put("kind", Integer.parseInt(building.getAttribute("Kind")));
		entry.put("address_zh", building.getAttribute("AddressZh"));
		entry.put("address_pinyin", building.getAttribute("AddressPinyin"));
		entry.put("address_en", building.getAttribute("AddressEn"));
		return entry;
	}
}
