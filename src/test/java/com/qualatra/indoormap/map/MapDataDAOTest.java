/*
 * Loads sample packages through SamplePackage and checks MapDataDAO's answers against the sample
 * data. The checks cover building and floor metadata, the choice of level of detail, the POI
 * searches, point-in-region lookup, and the navigation and Wi-Fi data. Each test builds its own
 * package folder, so no test depends on another's state.
 */
package com.qualatra.indoormap.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.route.Location;
import com.qualatra.indoormap.route.RouteEngine;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MapDataDAO's public calls on the sample packages that the server replacement builds. */
@RunWith(RobolectricTestRunner.class)
public class MapDataDAOTest {

	/**
	 * Search calls return either POI or POIData elements, so each is reduced to its POI's name.
	 */
	private static List<String> names(List pois) {
		List<String> names = new ArrayList<String>();
		for (Object o : pois) {
			names.add(o instanceof POI ? ((POI) o).name : ((POIData) o).getPOI().name);
		}
		return names;
	}

	@Test
	public void readsTheBuildingFloorsAndLevels() throws Exception {
		MapDataDAO dao = new MapDataDAO(SamplePackage.of("10001"));
		assertEquals(Arrays.asList("10001", "青湖国际机场", "990000", "东江省", "990100", "青湖市", "F1"),
				Arrays.asList(dao.getBuildingID(), dao.getBuildingName(), dao.getAdminCode(), dao.getAdminName(),
						dao.getCityCode(), dao.getCityName(), dao.getDefaultFloor()));
		// underground floors first
		assertEquals(Arrays.asList("B1", "F1"), dao.getFloors());
		assertEquals("B1", dao.getFloorID("B1"));
		assertEquals(16, dao.getMinLevelOfDetail());
		assertEquals(18, dao.getMaxLevelOfDetail());
		// The centre is returned latitude first, then longitude.
		assertArrayEquals(new double[] { 31.2006, 121.3015 }, dao.getFloorCenterLatLon("F1"), 1e-9);
		// the level whose floor extent is closest to the view's area
		assertEquals(18, dao.getInitLevelOfDetail("F1", 480, 800));
		assertEquals(17, dao.getInitLevelOfDetail("B1", 300, 200));
		// an unknown floor
		assertArrayEquals(new double[] { 0, 0 }, dao.getFloorCenterLatLon("F9"), 0);
		// An unknown floor gives null here but a zero centre above, not an exception.
		assertNull(dao.getFloorID("F9"));

		// no underground floor: the empty entry of the empty list comes first
		assertEquals(Arrays.asList("", "F1", "F2"), new MapDataDAO(SamplePackage.of("10002")).getFloors());
	}

	@Test
	public void boundsOfFloorsSouthAndWestOfZero() throws Exception {
		// 10001 with its floors' corners at negative latitude and longitude
		File dir = Files.createTempDirectory("south").toFile();
		// The whole sample folder is copied, so only floors.mid differs from 10001.
		for (File f : new File("stubs/data/10001").listFiles()) {
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		}
		Path floors = new File(dir, "floors.mid").toPath();
		// Puts a minus sign in front of every decimal number in floors.mid, read and written as
		// GBK, so every corner's latitude and longitude turns negative.
		Files.write(floors, new String(Files.readAllBytes(floors), "GBK").replaceAll("(\\d+\\.\\d+)", "-$1").getBytes("GBK"));
		MapDataDAO dao = new MapDataDAO(SamplePackage.of(dir));
		assertArrayEquals(new double[] { -31.2006, -121.3015 }, dao.getFloorCenterLatLon("F1"), 1e-9);
		// With the signs flipped, the former maximum 31.2012 becomes the minimum -31.2012, so this
		// checks that the bounds are ordered by value and not by magnitude.
		assertArrayEquals(new double[] { -31.2012, -31.2, -121.303, -121.3 },
				new double[] { dao.minLat, dao.maxLat, dao.minLon, dao.maxLon }, 1e-9);
		// the levels of the same floors north and east of zero
		assertEquals(18, dao.getInitLevelOfDetail("F1", 480, 800));
		assertEquals(17, dao.getInitLevelOfDetail("B1", 300, 200));
	}

	@Test
	public void searchesPOIs() throws Exception {
		MapDataDAO dao = new MapDataDAO(SamplePackage.of("10001"));
		// a misspelt name, on every floor, on one floor, of one kind
		assertEquals(Arrays.asList("出发层卫生间 Toilet", "到达层卫生间 Toilet"),
				names(dao.fuzzySearch("Name", "toilte", null, null, 10, 0.6f, 0)));
		// Naming a floor narrows the result; the null floor and kind above left both filters off.
		assertEquals(Arrays.asList("到达层卫生间 Toilet"), names(dao.fuzzySearch("Name", "toilte", "B1", null, 10, 0.6f, 0)));
		assertEquals(Arrays.asList("1号登机口 Gate 1", "2号登机口 Gate 2"),
				names(dao.fuzzySearch("Name", "gate", null, "c051", 10, 0.6f, 0)));
		// The lower-case text finds names with "Gate", so the wildcard match ignores case.
		assertEquals(Arrays.asList("1号登机口 Gate 1", "2号登机口 Gate 2"), names(dao.wildcardSearch("Name", "gate", null, null, 10)));
		assertEquals(Arrays.asList("到达层卫生间 Toilet"), names(dao.wildcardSearch("Name", "toilet", "B1", null, 10)));
		// an id not in the package is left out
		assertEquals(Arrays.asList("1号登机口 Gate 1", "行李提取 Baggage Claim"), names(dao.searchPOIList("100011008,999,100012001")));
		// within 30 m of a point on F1, nearest first
		assertEquals(Arrays.asList("楼梯 Stairs", "1号登机口 Gate 1", "安检口 Security Check"),
				names(dao.search(31.2010, 121.3020, 30, "F1", 8)));
		// An unknown floor gives an empty list rather than an error.
		assertEquals(0, dao.search(31.2010, 121.3020, 30, "F9", 8).size());
	}

	@Test
	public void findsTheRegionUnderAPoint() throws Exception {
		MapDataDAO dao = new MapDataDAO(SamplePackage.of("10001"));
		// the floor's outline (kind 0001) is passed over: the area under the point, or none in the open hall
		assertEquals("2", dao.pointInRegion(31.2005, 121.3008, 5, "F1").getAttribute("ID"));
		assertNull(dao.pointInRegion(31.2009, 121.3015, 5, "F1"));
		assertNull(dao.pointInRegion(31.1990, 121.3015, 5, "F1"));
		assertNull(dao.pointInRegion(31.2005, 121.3008, 5, "F9"));
		// the shops: a part with a hole and a plain part; a part counts by its boundary
		Region shops = dao.pointInRegion(31.2003, 121.3027, 5, "F1");
		// A point in the part with a hole answers with the whole MultiRegion and its region ID,
		// not with the part.
		assertTrue(shops instanceof MultiRegion);
		assertEquals("3", shops.getAttribute("ID"));
		assertEquals("3", dao.pointInRegion(31.2005, 121.3020, 5, "F1").getAttribute("ID"));
		assertEquals("6", dao.pointInRegion(31.2004, 121.3026, 5, "B1").getAttribute("ID"));
	}

	@Test
	public void readsTheNavigationAndWifiData() throws Exception {
		MapDataDAO dao = new MapDataDAO(SamplePackage.of("10001"));
		NavigationData nav = dao.getNavigationData();
		RouteEngine engine = new RouteEngine();
		// The engine is fed the DAO's raw node and link bytes; a non-null route from F1 to B1
		// shows that the links join the two floors.
		engine.loadData(nav.nodeData, nav.linkData);
		Location from = new Location();
		from.lat = 31.2010;
		from.lon = 121.3001;
		from.floorInfo = "F1";
		Location to = new Location();
		to.lat = 31.2005;
		to.lon = 121.3009;
		to.floorInfo = "B1";
		assertNotNull(engine.route(from, to, RouteEngine.STRATEGY_DEFAULT));
		// no Wi-Fi fingerprints in the sample
		assertEquals(0, dao.getWifidbData().length);
	}
}
