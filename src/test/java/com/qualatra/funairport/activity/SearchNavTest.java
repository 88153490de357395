/*
 * Drives the app's map screen through POI search and route planning and checks what the map shows
 * afterwards. Each test opens a sample airport's map through AppRun and moves on to the search,
 * navigation or popup screen. It acts on that screen's views, then pauses and resumes the map so
 * the map takes up the chosen POI or route. The screens pass their results through GlobalCache
 * static fields. clearNav therefore resets those fields before every test, and routeOf must
 * register its listener before the map resumes so the route reported on resume is captured.
 */
package com.qualatra.funairport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.layer.route.RouteResultAdaptor;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.route.RouteResult;
import com.qualatra.indoormap.route.RouteEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** POI search and route planning, run from the map screen of a downloaded sample airport. */
@RunWith(RobolectricTestRunner.class)
public class SearchNavTest {

	@Before
	public void clearNav() {
		// GlobalCache fields are static and shared by every test, so navigation start, end,
		// strategy and intent type are reset here to give each test the same state.
		GlobalCache.g_NavStartPoi = null;
		GlobalCache.g_NavEndPoi = null;
		GlobalCache.g_NavStrategy = GlobalCache.NAV_STRATEGY_STAIRCASE;
		GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NONE;
		// each test has new app files: no map is unzipped yet
		GlobalCache.g_setBuildingIDOpened.clear();
	}

	/** Pauses and resumes the activity, as the host does when the screen on top of it closes. */
	private static void comeBack(Activity activity) {
		// Pause then resume mirrors the lifecycle the map sees when a screen on top of it
		// finishes; the map's onResume is where it reads the GlobalCache values the other screen
		// left.
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
	}

	/** "name (floor)" of each row in the result list. */
	private static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_result_list);
		List<String> rows = new ArrayList<String>();
		// Each adapter item is a Map whose "name" and "pos" values give one row, e.g. "2号登机口 Gate
		// 2 (F1)", so the whole list compares as one string.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			rows.add(row.get("name") + " (" + row.get("pos") + ")");
		}
		return rows;
	}

	private static void pickRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lv_result_list);
		// No row view is passed: the click goes straight to the list's item-click listener, with
		// the position also used as the row id.
		list.performItemClick(null, position, position);
	}

	/** Returns the map with a listener holding the route that the map's RouteLayer reports. */
	private static RouteResult[] routeOf(MapActivity map) {
		// A one-element array is used because the anonymous listener can only capture an
		// effectively final local, yet it must hand back a value set later. The caller polls
		// result[0] after resuming the map.
		final RouteResult[] result = { null };
		map.mapView.getRouteLayer().addRouteResultAdaptor(new RouteResultAdaptor() {
			@Override
			public void onUpdateRouteResultAdaptor(RouteResult r) {
				result[0] = r;
			}
		});
		return result;
	}

	private static String floorsOf(RouteResult route) {
		StringBuilder s = new StringBuilder();
		for (Point p : route.pointlist) {
			// Each point becomes NodeID followed by Floor, e.g. node 107 on F1 gives "107F1".
			// Points are joined by spaces and the trailing space is trimmed, so a route reads
			// "107F1 105F1".
			s.append(p.getAttribute("NodeID")).append(p.getAttribute("Floor")).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void searchPoiAndShowItOnTheMap() throws Exception {
		// Opens the map of building 10001 and taps the search entry; AppRun.next returns the
		// screen that tap started.
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		map.findViewById(R.id.tv_search).performClick();
		POISearchActivity search = AppRun.next(map, POISearchActivity.class);

		search.searchEdit.setText("Gate");
		// Setting the text alone runs the search, with no extra key or button press.
		assertEquals("[1号登机口 Gate 1 (F1), 2号登机口 Gate 2 (F1)]", rows(search).toString());
		// a name that matches nothing leaves an empty list
		search.searchEdit.setText("Helipad");
		assertEquals(0, rows(search).size());
		// the toilets cell (c021) lists the POIs of its kind on both floors
		GridView grid = (GridView) search.findViewById(R.id.grid_recommend_poi);
		// Grid position 1 is the toilets category cell. The two hits are on different floors, B1
		// and F1.
		grid.performItemClick(null, 1, 1);
		assertEquals(2, rows(search).size());
		assertTrue(rows(search).toString(), rows(search).contains("到达层卫生间 Toilet (B1)"));
		// clearing the field with its clear icon, tapped near its top, searches nothing
		int x = search.searchEdit.getWidth() - search.searchEdit.getPaddingRight() - 1, y = 2;
		search.searchEdit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		search.searchEdit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("", search.searchEdit.getText().toString());
		// Clearing the field leaves the toilet rows from the category search in place, so the list
		// still has two rows.
		assertEquals(2, rows(search).size());
		// several codes: the first one with hits
		POISearchActivity.searchPoi(search, null, "c999,c059,c021");
		assertEquals("[行李提取 Baggage Claim (B1)]", rows(search).toString());
		search.findViewById(R.id.show_all_poi).performClick();
		// Shows all 20 POIs of the sample airport, whatever search ran before.
		assertEquals(20, rows(search).size());

		search.searchEdit.setText("Baggage");
		long points = GlobalCache.g_pointTotal;
		// Picking a result closes search and adds POINT_SEARCH to the user's points.
		pickRow(search, 0);
		assertTrue(search.isFinishing());
		assertEquals(points + GlobalCache.POINT_SEARCH, GlobalCache.g_pointTotal);

		comeBack(map);
		// On resume the map switches to the floor of the picked POI, B1 here, rather than staying
		// on the default floor.
		assertEquals("B1", map.mapView.getFloorInfo());
		List<?> markers = map.mapView.getMarkerLayer().getMarkers();
		assertEquals(1, markers.size());
		Marker marker = (Marker) markers.get(0);
		assertEquals("行李提取 Baggage Claim", marker.text);
		assertEquals("B1", marker.floorInfo);
		// The map view is centred on the POI's coordinates, checked to four decimal places.
		MapInfo view = map.mapView.lastMapInfo();
		assertEquals(31.2005, view.lat, 1e-4);
		assertEquals(121.3009, view.lon, 1e-4);
		assertEquals(map.floorNames.indexOf("B1"), map.floorListView.getCheckedItemPosition());
		// Once the map has used the search result, the intent type is back to NONE, so a later
		// resume does not show the marker again.
		assertEquals(GlobalCache.INTENT_TYPE_NONE, GlobalCache.INTENT_PARAM_TYPE);
	}

	@Test
	public void routeOnOneFloorWithTypedStartAndEnd() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		map.findViewById(R.id.tv_nav).performClick();
		NavActivity nav = AppRun.next(map, NavActivity.class);

		// Asking for a route before a start is chosen only shows a toast and leaves the screen
		// open.
		nav.findViewById(R.id.btn_route).performClick();
		assertEquals(nav.getString(R.string.toast_nav_invalid_start), ShadowToast.getTextOfLatestToast());
		nav.startEdit.setText("Information");
		// Typing into the start field fills the shared result list; picking row 0 writes the POI
		// into both the field text and g_NavStartPoi.
		pickRow(nav, 0);
		assertEquals("问询台 Information Desk (F1)", nav.startEdit.getText().toString());
		assertEquals("问询台 Information Desk", GlobalCache.g_NavStartPoi.name);
		nav.findViewById(R.id.btn_route).performClick();
		assertEquals(nav.getString(R.string.toast_nav_invalid_end), ShadowToast.getTextOfLatestToast());
		assertTrue(!nav.isFinishing());

		nav.endEdit.setText("Smoking");
		assertEquals("[吸烟室 Smoking Room (F1)]", rows(nav).toString());
		pickRow(nav, 0);
		assertEquals("吸烟室 Smoking Room (F1)", nav.endEdit.getText().toString());
		// the start field is left as it was
		assertEquals("问询台 Information Desk", GlobalCache.g_NavStartPoi.name);

		// Swap exchanges both the field texts and the GlobalCache start and end POIs.
		nav.findViewById(R.id.img_btn_swap).performClick();
		assertEquals("吸烟室 Smoking Room (F1)", nav.startEdit.getText().toString());
		assertEquals("问询台 Information Desk (F1)", nav.endEdit.getText().toString());
		assertEquals("吸烟室 Smoking Room", GlobalCache.g_NavStartPoi.name);
		assertEquals("问询台 Information Desk", GlobalCache.g_NavEndPoi.name);

		long points = GlobalCache.g_pointTotal;
		nav.findViewById(R.id.btn_route).performClick();
		// A valid start and end closes the screen and awards POINT_NAV once.
		assertTrue(nav.isFinishing());
		assertEquals(points + GlobalCache.POINT_NAV, GlobalCache.g_pointTotal);

		// The listener is added before the resume, because the route is reported while the map
		// resumes.
		RouteResult[] route = routeOf(map);
		comeBack(map);
		AppRun.waitFor("the route", () -> route[0] != null);
		assertEquals("F1", map.mapView.getFloorInfo());
		assertEquals("107F1 105F1 104F1 103F1", floorsOf(route[0]));
		// A route on one floor has no direction changes between floors.
		assertTrue(route[0].directionlist.isEmpty());
		assertEquals("吸烟室 Smoking Room", map.mapView.getRouteLayer().getStartPoint().text);
		assertEquals("问询台 Information Desk", map.mapView.getRouteLayer().getEndPoint().text);
	}

	@Test
	public void routeAcrossFloorsWithTheStartPickedOnTheMap() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10002");
		map.findViewById(R.id.tv_nav).performClick();
		NavActivity nav = AppRun.next(map, NavActivity.class);
		// Building 10002 has two floors; its smoking POI has a different name from the one in
		// 10001.
		nav.endEdit.setText("Smoking");
		pickRow(nav, 0);
		assertEquals("吸烟区 Smoking Area", GlobalCache.g_NavEndPoi.name);

		nav.findViewById(R.id.img_btn_start_dropdown).performClick();
		NavPopActivity pop = AppRun.next(nav, NavPopActivity.class);
		assertEquals(nav.getString(R.string.nav_click_pop_start),
				((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
		// Choosing "pick on the map" closes both the popup and, on resume, the navigation screen,
		// leaving the map to take the start point from a tap.
		pop.findViewById(R.id.btn_mapclick).performClick();
		assertTrue(pop.isFinishing());
		comeBack(nav);
		assertTrue(nav.isFinishing());

		// the user taps the main entrance on the map and takes "from here"
		assertEquals("F1", map.mapView.getFloorInfo());
		MapInfo view = map.mapView.lastMapInfo();
		// Converts the entrance's latitude and longitude into absolute pixel coordinates at the
		// view's current level of detail. Subtracting the view's top-left corner (x1, y1) then
		// turns them into tap coordinates inside the view.
		long[] xy = TileSystem.LatLongToPixelXY(25.1008, 102.9001, view.levelOfDetail, null);
		map.mapView.getSelectLayer().onSingleTapConfirmed(view, (int) (xy[0] - view.x1), (int) (xy[1] - view.y1));
		MapPopActivity mapPop = AppRun.next(map, MapPopActivity.class);
		// "From here" makes the tapped POI the navigation start.
		mapPop.findViewById(R.id.btn_fromhere).performClick();
		assertEquals("正门入口 Main Entrance", GlobalCache.g_NavStartPoi.name);

		// the default strategy (GlobalCache.NAV_STRATEGY_STAIRCASE) takes the escalator up
		assertEquals(RouteEngine.STRATEGY_ESCALATOR, GlobalCache.g_NavStrategy);
		RouteResult[] route = routeOf(map);
		comeBack(map);
		AppRun.waitFor("the route", () -> route[0] != null);
		assertEquals("F1", map.mapView.getFloorInfo());
		// The route goes through four F1 nodes and then two F2 nodes. It is the only floor change,
		// and it is reported as one direction entry of kind 1 and the two escalator POIs below.
		assertEquals("101F1 102F1 103F1 104F1 207F2 204F2", floorsOf(route[0]));
		assertEquals(1, route[0].directionlist.size());
		assertEquals(1, route[0].directionlist.get(0).kind);
		List<String> pois = new ArrayList<String>();
		for (POI poi : route[0].poilist) {
			pois.add(poi.name + "@" + poi.floor);
		}
		assertEquals("[扶梯 Escalator@F1, 扶梯 Escalator@F2]", pois.toString());
	}
}
