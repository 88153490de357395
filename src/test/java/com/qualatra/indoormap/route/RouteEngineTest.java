/*
 * Routes through RouteEngine in two setups. One uses the navigation data of sample packages 10001
 * and 10002, loaded through MapDataDAO. The other is a small hand-built F1 network encoded with
 * Point and Pline. The sample routes check which elevator, stairs or escalator each strategy picks
 * and how prepareResult marks floor changes with directions and POIs. The small network checks
 * that a shorter way found later replaces the cost already queued for a node.
 */
package com.qualatra.indoormap.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualatra.indoormap.dataprocess.Attribute;
import com.qualatra.indoormap.dataprocess.GeoPoint;
import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.NavigationData;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.map.SamplePackage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The route's cost strategies and the floor changes of prepareResult, over a sample package's NAVIGATION_DATA. */
public class RouteEngineTest {

	/**
	 * Set by engine and read by route, so engine must run first in each test.
	 */
	private MapDataDAO dao;

	private RouteEngine engine(String buildingId) throws Exception {
		dao = new MapDataDAO(SamplePackage.of(buildingId));
		NavigationData data = dao.getNavigationData();
		RouteEngine engine = new RouteEngine();
		engine.loadData(data.nodeData, data.linkData);
		return engine;
	}

	private static Location at(double lat, double lon, String floor) {
		Location l = new Location();
		l.lat = lat;
		l.lon = lon;
		l.floorInfo = floor;
		return l;
	}

	private RouteResult route(RouteEngine engine, Location start, Location end, int strategy) {
		// The DAO's floor list goes along; the floor-change test relies on its B1, F1 order to
		// tell down from up.
		return engine.prepareResult(engine.route(start, end, strategy), start, end, dao, dao.getFloors());
	}

	/** The node ids of the route, from the start node to the end node. */
	private static List<String> nodes(RouteResult r) {
		// pointlist runs from the start node to the end node, each point carrying its NodeID
		// attribute.
		List<String> ids = new ArrayList<String>();
		for (Point p : r.pointlist) {
			ids.add(p.getAttribute("NodeID"));
		}
		return ids;
	}

	@Test
	public void strategiesChooseElevatorStairsOrEscalator() throws Exception {
		// 10001: information desk (F1) to lost and found (B1); an elevator (kind 1) and stairs (kind 3)
		RouteEngine engine = engine("10001");
		Location desk = at(31.2009, 121.3015, "F1"), lost = at(31.2011, 121.3012, "B1");
		assertEquals("[103, 102, 202, 203]", nodes(route(engine, desk, lost, RouteEngine.STRATEGY_LADDER)).toString());
		// With only an elevator and stairs in 10001, escalator-first gives the same elevator
		// route, 102 to 202, as elevator-first.
		assertEquals("[103, 102, 202, 203]", nodes(route(engine, desk, lost, RouteEngine.STRATEGY_ESCALATOR)).toString());
		assertEquals("[103, 104, 208, 204, 203]", nodes(route(engine, desk, lost, RouteEngine.STRATEGY_STAIR)).toString());
		// the plain distance takes the shorter walk
		assertEquals("[103, 102, 202, 203]", nodes(route(engine, desk, lost, RouteEngine.STRATEGY_DEFAULT)).toString());

		// 10002: entrance (F1) to the smoking area (F2); an elevator and a one-way escalator (kind 2) up
		engine = engine("10002");
		Location entrance = at(25.1008, 102.9001, "F1"), smoking = at(25.1009, 102.9019, "F2");
		assertEquals("[101, 102, 202, 203, 207, 204]",
				nodes(route(engine, entrance, smoking, RouteEngine.STRATEGY_LADDER)).toString());
		// Escalator-first stays on F1 as far as 104 and goes up to 207 there, passing the elevator
		// at 102 to 202.
		assertEquals("[101, 102, 103, 104, 207, 204]",
				nodes(route(engine, entrance, smoking, RouteEngine.STRATEGY_ESCALATOR)).toString());
		// the escalator runs up only: down from F2 takes the elevator under the same strategy
		assertEquals("[204, 207, 203, 202, 102, 101]",
				nodes(route(engine, smoking, entrance, RouteEngine.STRATEGY_ESCALATOR)).toString());
	}

	private static void attributes(Attribute a, String... namesAndValues) {
		Map<String, String> index = new HashMap<String, String>();
		List<String> names = new ArrayList<String>(), values = new ArrayList<String>();
		// names and values are parallel lists, and index maps each name to its position as text.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			index.put(namesAndValues[i], names.size() + "");
			names.add(namesAndValues[i]);
			values.add(namesAndValues[i + 1]);
		}
		a.addAttributes(index, names, values);
	}

	/** An F1 network: nodes along the equator, 0.001 degrees apart, and one-way links "from to length" in 0.00001 degrees. */
	private static RouteEngine network(List<String> ids, String... links) throws Exception {
		ByteArrayOutputStream nodeData = new ByteArrayOutputStream(), linkData = new ByteArrayOutputStream();
		for (String id : ids) {
			Point p = new Point();
			// The GeoPoint is parsed from an "x y" string; node i sits at x = i * 0.001, so s, a,
			// x and e sit at 0, 0.001, 0.002 and 0.003.
			p.gpoint = new GeoPoint(ids.indexOf(id) * 0.001 + " 0");
			attributes(p, "NodeID", id, "Floor", "F1");
			nodeData.write(p.encode());
		}
		for (String link : links) {
			String[] l = link.split(" ");
			Pline p = new Pline();
			p.gpointlist.add(new GeoPoint("0 0"));
			// Each link's line runs from 0,0 along the x axis to its given length times 0.00001,
			// whatever the positions of its nodes.
			p.gpointlist.add(new GeoPoint(l[2] + "e-5 0"));
			attributes(p, "SNodeID", l[0], "ENodeID", l[1], "Direction", "2", "LinkKind", "0");
			linkData.write(p.encode());
		}
		RouteEngine engine = new RouteEngine();
		// loadData takes all encoded nodes in one byte array and all encoded links in another.
		engine.loadData(nodeData.toByteArray(), linkData.toByteArray());
		return engine;
	}

	@Test
	public void aShorterWayToAQueuedNodeIsTaken() throws Exception {
		// x is queued at 20 from s and reached at 2 through a, which makes s, a, x, e (3) shorter than s, e (10)
		RouteEngine engine = network(Arrays.asList("s", "a", "x", "e"), "s a 1", "s e 10", "s x 20", "a x 1", "x e 1");
		// The start at 0,0 is node s and the end at longitude 0.003 is e. Trace: from s, a costs
		// 1, e costs 10 and x costs 20; from a, x drops to 2; from x, e drops to 3.
		Node end = engine.route(at(0, 0, "F1"), at(0, 0.003, "F1"), RouteEngine.STRATEGY_DEFAULT);
		// This shorter prepareResult form needs no DAO or floor list for a network on one floor.
		assertEquals("[s, a, x, e]", nodes(engine.prepareResult(end, null, null)).toString());
	}

	@Test
	public void floorChangesAreMarkedAtTheirPois() throws Exception {
		RouteEngine engine = engine("10001");
		// down the stairs: floors are listed B1, F1, so F1 to B1 is kind 2, at the F1 stairs
		RouteResult down = route(engine, at(31.2009, 121.3015, "F1"), at(31.2011, 121.3012, "B1"),
				RouteEngine.STRATEGY_STAIR);
		assertEquals(1, down.directionlist.size());
		Direction d = down.directionlist.get(0);
		assertEquals(2, d.kind);
		assertEquals("F1", d.floorInfo);
		// The mark sits at the F1 stairs, within 0.0001 degree.
		assertEquals(31.2010, d.lat, 1e-4);
		assertEquals(121.3020, d.lon, 1e-4);
		List<String> pois = new ArrayList<String>();
		for (POI poi : down.poilist) {
			pois.add(poi.name + "@" + poi.floor);
		}
		// The floor change contributes the stairs POI on both floors, the one left and then the
		// one reached.
		assertEquals("[楼梯 Stairs@F1, 楼梯 Stairs@B1]", pois.toString());

		// up by the elevator: kind 1, at the B1 elevator
		RouteResult up = route(engine, at(31.2011, 121.3012, "B1"), at(31.2009, 121.3015, "F1"),
				RouteEngine.STRATEGY_LADDER);
		assertEquals(1, up.directionlist.size());
		assertEquals(1, up.directionlist.get(0).kind);
		assertEquals("B1", up.directionlist.get(0).floorInfo);
		// The elevator route's first POI is the B1 elevator, where the change starts.
		assertEquals("电梯 Elevator", up.poilist.get(0).name);

		// one floor: no marks
		RouteResult flat = route(engine, at(31.2009, 121.3015, "F1"), at(31.2009, 121.3025, "F1"),
				RouteEngine.STRATEGY_STAIR);
		assertTrue(flat.directionlist.isEmpty() && flat.poilist.isEmpty());
		// A one-floor route still lists every node it passes, here 103 to 107 along F1.
		assertEquals("[103, 104, 105, 107]", nodes(flat).toString());
	}
}
