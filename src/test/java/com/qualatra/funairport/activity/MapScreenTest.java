/*
 * Opens the sample airports through AppRun and drives MapActivity and MapPopActivity as a user
 * would. Taps and drags are synthesised as MotionEvents at view pixels computed from latitude and
 * longitude, and floor and zoom changes go through the screen's buttons and list. Results are read
 * back from the MapView's layers, its last MapInfo, its tile cache and the popups it starts.
 * Rendering and tap handling finish asynchronously, so renderFrame, highlighted, tap and the
 * AppRun waits draw or idle before reading.
 */
package com.qualatra.funairport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;


import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.indoormap.common.FileBasedCache;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.None;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.hllayer.HLRegionAdaptor;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.layer.poi.IconLabel;
import com.qualatra.indoormap.layer.route.RouteResultAdaptor;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.route.RouteResult;
import com.qualatra.indoormap.view.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MapServer;

/** The map screen and its POI popup (issue 5), run on the sample airports as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	@Before
	public void fresh() {
		// The last map and floor info, route ends and intent type are static, so they would
		// otherwise carry a position or route from one test into the next.
		GlobalCache.g_lastMapInfo = null;
		GlobalCache.g_lastFloorInfo = null;
		GlobalCache.INTENT_PARAM_TYPE = 0;
		GlobalCache.g_NavStartPoi = null;
		GlobalCache.g_NavEndPoi = null;
		GlobalCache.g_setBuildingIDOpened.clear();	// a new run of the app has unpacked nothing yet
	}

	@Test
	public void mapRendersTheDefaultFloorsTiles() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		assertEquals("青湖国际机场", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("F1", map.mapView.getFloorInfo());
		// The render engine's fill paints are read by reflection; the loaded style must yield both
		// the "0001" entry and a default one.
		Map<?, ?> fills = ReflectionHelpers.getField(map.mapView.getRenderEngine(), "fillPaints");
		assertTrue(fills.containsKey("0001") && fills.containsKey("default"));
		// The POI labels of F1 at the current level must include at least one icon label.
		List<?> labels = map.mapView.getPOILayer().searchPOI("F1", map.mapView.getCurrentLevel()).queue;
		assertTrue(labels.stream().anyMatch(l -> l instanceof IconLabel));
		// renderFrame waits until every tile in view is in memory; each tile is 256 pixels wide.
		List<String> keys = renderFrame(map.mapView);
		assertTrue(keys.size() >= 2);
		FileBasedCache cache = ReflectionHelpers.getField(map.mapView, "tileCache");
		assertEquals(256, cache.getFromMemory(keys.get(0)).getWidth());
	}

	@Test
	public void floorListAndButtonsChangeTheFloor() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		// The floor list follows airport 10001's floor order, with the default F1 checked first.
		assertEquals("[F1, B1]", map.floorNames.toString());
		assertEquals(0, map.floorListView.getCheckedItemPosition());
		// The down button selects the next entry in floorNames and re-renders with that floor's
		// tiles, whose keys contain "_B1_".
		map.findViewById(R.id.ibtn_listdown).performClick();
		assertEquals("B1", map.mapView.getFloorInfo());
		assertEquals(1, map.floorListView.getCheckedItemPosition());
		assertTrue(renderFrame(map.mapView).get(0).contains("_B1_"));
		map.findViewById(R.id.ibtn_listdown).performClick();	// already the last
		assertEquals("B1", map.mapView.getFloorInfo());
		map.findViewById(R.id.ibtn_listup).performClick();
		assertEquals("F1", map.mapView.getFloorInfo());
		// Selecting by position in the list view has the same effect as the buttons.
		map.floorListView.performItemClick(null, 1, 1);
		assertEquals("B1", map.mapView.getFloorInfo());
		assertEquals(1, map.floorListView.getCheckedItemPosition());
	}

	@Test
	public void floorOrderAndTrafficEntryFollowTheAirport() throws Exception {
		MainActivity main = AppRun.startApp();
		MapActivity first = AppRun.openMap(main, "10001");
		// 0 is View.VISIBLE: airport 10001 shows a traffic entry, while 8, View.GONE, hides it for
		// 10002.
		assertEquals(0, first.findViewById(R.id.tv_traffic).getVisibility());
		MapActivity second = AppRun.openMap(main, "10002");
		assertEquals(8, second.findViewById(R.id.tv_traffic).getVisibility());
		// Here the default floor is not the first entry: F1 sits at index 1 and is checked there.
		assertEquals("[F2, F1]", second.floorNames.toString());
		assertEquals("F1", second.mapView.getFloorInfo());
		assertEquals(1, second.floorListView.getCheckedItemPosition());
	}

	@Test
	public void zoomPanAndCentreStayWithinTheLevels() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		MapView view = map.mapView;
		// The map opens at the deepest level, so a zoom-in there is ignored.
		assertEquals(view.getMaxLevel(), view.getCurrentLevel());
		map.findViewById(R.id.ibtn_zoomin).performClick();
		assertEquals(view.getMaxLevel(), view.getCurrentLevel());
		double[] centre = view.getFloorCenterLatLon("F1");
		// Each zoom-out lowers the level by one and keeps the floor centre's longitude, down to
		// the minimum, where a further zoom-out is ignored.
		for (int level = view.getMaxLevel() - 1; level >= view.getMinLevel(); level--) {
			map.findViewById(R.id.ibtn_zoomout).performClick();
			assertEquals(level, view.getCurrentLevel());
			assertEquals(centre[1], view.lastMapInfo().lon, 0.0001);
		}
		map.findViewById(R.id.ibtn_zoomout).performClick();
		assertEquals(view.getMinLevel(), view.getCurrentLevel());
		map.findViewById(R.id.ibtn_zoomin).performClick();
		assertEquals(view.getMinLevel() + 1, view.getCurrentLevel());

		long x1 = view.lastMapInfo().x1;
		long y1 = view.lastMapInfo().y1;
		// A drag of (60, 40) pixels moves the view's top-left pixel by (-60, -40), so the content
		// follows the finger.
		drag(view, 60, 40);
		assertEquals(x1 - 60, view.lastMapInfo().x1);
		assertEquals(y1 - 40, view.lastMapInfo().y1);

		// After the drag, the centre button returns the view to the floor centre.
		map.findViewById(R.id.ibtn_center).performClick();
		assertEquals(centre[0], view.lastMapInfo().lat, 0.0001);
		assertEquals(centre[1], view.lastMapInfo().lon, 0.0001);
	}

	@Test
	public void tapHighlightsTheAreaUnderItAndSelectsItsPoiOrTheNearestInTheHall() throws Exception {
		MainActivity main = AppRun.startApp();
		MapActivity map = AppRun.openMap(main, "10001");
		// The tapped POI opens the popup with its title, floor, longitude and kind, and it is
		// marked on the map while the area below it is highlighted.
		MapPopActivity pop = tapPoi(map, 31.2005, 121.3005);
		assertEquals("A区值机柜台 Check-in Counter A (F1)", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(121.3005, pop.poiLon, 0.00001);
		assertEquals("c071", pop.getIntent().getStringExtra(GlobalCache.INTENT_PARAM_POI_KIND));
		Marker marker = (Marker) map.mapView.getMarkerLayer().getMarkers().get(0);
		assertEquals("A区值机柜台 Check-in Counter A", marker.text);
		assertEquals("值机区 Check-in Area", highlighted(map));
		// the open hall: no area, the nearest POI
		assertPoiAndArea(map, "F1", 31.2009, 121.3014, "问询台 Information Desk (F1)", null);
		// an area with no POI in it: the area alone
		tap(map.mapView, 31.2005, 121.3017);
		// An area with no POI only highlights, and no popup starts.
		AppRun.waitFor("the shops", () -> "商业区 Shops".equals(highlighted(map)));
		assertNull(shadowOf(map).peekNextStartedActivity());
		// the two-part Transport Centre holds the Metro Transfer
		assertPoiAndArea(map, "B1", 31.2004, 121.3020, "地铁换乘 Metro Transfer (B1)", "交通中心 Transport Centre");
		assertPoiAndArea(map, "B1", 31.2010, 121.3021, "楼梯 Stairs (B1)", null);
		tap(map.mapView, 31.2016, 121.3015);	// north of the building
		// A tap outside every area clears the markers and starts no popup.
		AppRun.waitFor("the markers to be cleared", () -> map.mapView.getMarkerLayer().getMarkers().isEmpty());
		assertNull(shadowOf(map).peekNextStartedActivity());

		// The second airport repeats the checks on its own floors, including F2.
		MapActivity second = AppRun.openMap(main, "10002");
		assertPoiAndArea(second, "F1", 25.1004, 102.9005, "值机柜台 Check-in Counter (F1)", "值机区 Check-in Area");
		assertPoiAndArea(second, "F1", 25.1008, 102.9009, "问询处 Information (F1)", null);
		assertPoiAndArea(second, "F2", 25.1004, 102.9012, "3号登机口 Gate 3 (F2)", "候机区 Gate Lounge");
	}

	/** Taps the point on the floor: the popup opens on the POI, and the area (or none) is highlighted. */
	private static void assertPoiAndArea(MapActivity map, String floor, double lat, double lon, String poi, String area)
			throws Exception {
		// The floor is selected first because tap coordinates are mapped on the current floor.
		map.floorListView.performItemClick(null, map.floorNames.indexOf(floor), 0);
		MapPopActivity pop = tapPoi(map, lat, lon);
		assertEquals(poi, ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(area, highlighted(map));
	}

	/** The name of the region that the map's highlight layer draws, or null. */
	private static String highlighted(MapActivity map) {
		List<Region> drawn = new ArrayList<Region>();
		// Each call registers one more adaptor, which records the regions the highlight layer
		// draws.
		map.mapView.getHLLayer().addHLRegionAdaptor(new HLRegionAdaptor() {
			@Override
			public void onDraw(Region region, MapView mapView) {
				drawn.add(region);
			}
		});
		// A frame drawn into a throwaway bitmap of the view's size makes the layer report its
		// regions.
		map.mapView.draw(new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.RGB_565)));
		// Only the Name attribute of the first drawn region is returned.
		return drawn.isEmpty() ? null : drawn.get(0).getAttribute("Name");
	}

	@Test
	public void floorChangeRecentresOnlyWhenTheCentresLieOver50mApart() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		MapView view = map.mapView;
		// The drag moves the view off the centre, so any recentre would show in x1.
		drag(view, 60, 40);
		long x1 = view.lastMapInfo().x1;
		map.findViewById(R.id.ibtn_listdown).performClick();	// B1 has the same centre
		assertEquals(x1, view.lastMapInfo().x1);
		// The floor records are taken from the DAO by reflection so that a corner coordinate can
		// be changed in place.
		Map<String, None> floors = ReflectionHelpers.getField(view.getMapDataDAO(), "floorInfoByName");
		// The new corners span latitude 31.2010 to 31.2022 and longitude 121.3000 to 121.3030.
		// That puts F1's centre at 31.2016, 121.3015, where the view must land.
		floors.get("F1").updateAttribute("CornerCoodinate", "31.2010,121.3000|31.2010,121.3030|31.2022,121.3030|31.2022,121.3000");
		map.findViewById(R.id.ibtn_listup).performClick();	// F1 now lies about 110 m north
		assertEquals("F1", view.getFloorInfo());
		assertEquals(31.2016, view.lastMapInfo().lat, 0.00005);
		assertEquals(121.3015, view.lastMapInfo().lon, 0.00005);
	}

	@Test
	public void popupFromHereAndToHereMakeTheMapPlanTheRoute() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		MapPopActivity pop = tapPoi(map, 31.2005, 121.3010);
		// "From here" stores the POI as the route start, sets the intent type to 0 and closes the
		// popup.
		pop.findViewById(R.id.btn_fromhere).performClick();
		assertTrue(pop.isFinishing());
		assertEquals("B区值机柜台 Check-in Counter B", GlobalCache.g_NavStartPoi.name);
		assertEquals(0, GlobalCache.INTENT_PARAM_TYPE);
		map.findViewById(R.id.ibtn_listdown).performClick();
		pop = tapPoi(map, 31.2010, 121.3021);
		// "To here", picked on B1, stores the end with type 2.
		pop.findViewById(R.id.btn_tohere).performClick();
		assertEquals("B1", GlobalCache.g_NavEndPoi.floor);
		assertEquals(2, GlobalCache.INTENT_PARAM_TYPE);

		List<RouteResult> results = new ArrayList<RouteResult>();
		// The adaptor is registered before the resume so that the route result, delivered
		// asynchronously, is captured.
		map.mapView.getRouteLayer().addRouteResultAdaptor(new RouteResultAdaptor() {
			@Override
			public void onUpdateRouteResultAdaptor(RouteResult result) {
				results.add(result);
			}
		});
		// Pausing and resuming stand for the return from the popup; on resume the map shows F1,
		// marks the end point and plans the route.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(map);	// the popup closed
		assertEquals("F1", map.mapView.getFloorInfo());
		assertEquals(0, map.floorListView.getCheckedItemPosition());
		assertEquals("楼梯 Stairs", map.mapView.getRouteLayer().getEndPoint().text);
		AppRun.waitFor("the route", () -> !results.isEmpty());
		assertNotNull(results.get(0));
	}

	@Test
	public void popupChecksInAndReportsAnErrorToTheServer() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		// A check-in adds 5 points, and each submission appends one record to the replacement's
		// feedback list, so sent indexes the new records.
		long points = GlobalCache.g_pointTotal;
		int sent = MapServer.getFeedback().size();
		MapPopActivity pop = tapPoi(map, 31.2005, 121.3010);
		pop.findViewById(R.id.btn_check_in).performClick();
		assertTrue(pop.isFinishing());
		waitForToast(pop.getString(R.string.msg_et_feedback_checkin_success));
		assertEquals(points + 5, GlobalCache.g_pointTotal);
		JSONObject checkIn = MapServer.getFeedback().get(sent);
		// A check-in is sent as type "1" with the POI name and building id.
		assertEquals("1", checkIn.getString("type"));
		assertEquals("B区值机柜台 Check-in Counter B", checkIn.getString("poi_name"));
		assertEquals("10001", checkIn.getString("building_id"));

		pop = tapPoi(map, 31.2010, 121.3001);
		pop.findViewById(R.id.btn_report_error).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The name_wrong choice with a comment is sent as type "2", error_type "2", with the
		// comment as other_info.
		dialog.findViewById(R.id.name_wrong).performClick();
		((EditText) dialog.findViewById(R.id.et_comment)).setText("now the North Entrance");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(pop.getString(R.string.msg_et_feedback_report_success));
		JSONObject report = MapServer.getFeedback().get(sent + 1);
		assertEquals("2", report.getString("type"));
		assertEquals("2", report.getString("error_type"));
		assertEquals("now the North Entrance", report.getString("other_info"));
		assertEquals("西门入口 West Entrance", report.getString("poi_name"));

		// a pick that was cancelled: the next dialog shows "other" and sends it
		pop = tapPoi(map, 31.2010, 121.3001);
		pop.findViewById(R.id.btn_report_error).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.not_exist).performClick();
		// The pick is made and then cancelled with the negative button before the dialog is opened
		// again.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pop.findViewById(R.id.btn_report_error).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.other)).isChecked());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The count is awaited because no toast is checked for this report.
		AppRun.waitFor("the report", () -> MapServer.getFeedback().size() > sent + 2);
		assertEquals("3", MapServer.getFeedback().get(sent + 2).getString("error_type"));
	}

	@Test
	public void popupToastsNoNetworkAndFailureAndClosesOnCancelOrOutsideTouch() throws Exception {
		AppRun.prepareHost();
		// The popup is built directly from an intent with only a POI name and floor, with no map,
		// to test its own error paths.
		Intent intent = new Intent().putExtra(GlobalCache.INTENT_PARAM_POI_NAME, "问询台 Information Desk")
				.putExtra(GlobalCache.INTENT_PARAM_POI_FLOOR, "F1");
		// Offline, a check-in only toasts that there is no network.
		AppRun.setNetwork(-1);
		MapPopActivity pop = Robolectric.buildActivity(MapPopActivity.class, intent).setup().get();
		pop.findViewById(R.id.btn_check_in).performClick();
		waitForToast(pop.getString(R.string.toast_msg_no_network));

		AppRun.setNetwork(ConnectivityManager.TYPE_WIFI);
		// With Wi-Fi but a server answering 500, both check-in and report show their failure
		// toasts. A fresh popup is built for each, since check-in finishes the popup.
		AppRun.withFailingServer(() -> {
			MapPopActivity failed = Robolectric.buildActivity(MapPopActivity.class, intent).setup().get();
			failed.findViewById(R.id.btn_check_in).performClick();
			waitForToast(failed.getString(R.string.msg_et_feedback_checkin_fail));
			failed = Robolectric.buildActivity(MapPopActivity.class, intent).setup().get();
			failed.findViewById(R.id.btn_report_error).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitForToast(failed.getString(R.string.msg_et_feedback_report_fail));
		});

		pop = Robolectric.buildActivity(MapPopActivity.class, intent).setup().get();
		pop.findViewById(R.id.btn_cancel).performClick();
		assertTrue(pop.isFinishing());
		pop = Robolectric.buildActivity(MapPopActivity.class, intent).setup().get();
		long t = SystemClock.uptimeMillis();
		// A down touch at (5, 460) falls outside the popup and closes it, as the cancel button
		// does.
		pop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 460, 0));
		assertTrue(pop.isFinishing());
	}

	private static void waitForToast(String text) throws InterruptedException {
		AppRun.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void drag(MapView view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// Three events 20 ms apart: press at (100, 100), move by (dx, dy), then release there.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	/** Renders one frame of the view as the host would and waits until its tiles are rendered; returns their keys. */
	private static List<String> renderFrame(MapView view) throws InterruptedException {
		// Drawing once sets lastMapInfo and requests the visible tiles, which are rendered in the
		// background.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		MapInfo mi = view.lastMapInfo();
		List<String> keys = new ArrayList<String>();
		// Shifting a pixel coordinate right by 8 divides it by 256, giving tile indices; for
		// example, x1 = 600 and x2 = 1000 cover tiles 2 and 3.
		for (long x = mi.x1 >> 8; x <= mi.x2 >> 8; x++) {
			for (long y = mi.y1 >> 8; y <= mi.y2 >> 8; y++) {
				keys.add(view.getMapDataDAO().createKey(view.getFloorInfo(), mi.levelOfDetail, (int) x, (int) y));
			}
		}
		FileBasedCache cache = ReflectionHelpers.getField(view, "tileCache");
		AppRun.waitFor("the tiles " + keys, () -> keys.stream().allMatch(k -> cache.getFromMemory(k) != null));
		return keys;
	}

	private static void tap(MapView view, double lat, double lon) {
		MapInfo mi = view.lastMapInfo();
		// Converts to global pixel coordinates at the current level, then subtracts the view's
		// top-left pixel to get a point inside the view.
		long[] xy = TileSystem.LatLongToPixelXY(lat, lon, mi.levelOfDetail, null);
		float x = xy[0] - mi.x1, y = xy[1] - mi.y1;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the looper clock by 500 ms runs tasks posted with a delay up to then, so the
		// tap's handling completes before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static MapPopActivity tapPoi(MapActivity map, double lat, double lon) throws Exception {
		tap(map.mapView, lat, lon);
		// The popup is whatever MapActivity starts next, and next fails if that is not a
		// MapPopActivity.
		return AppRun.next(map, MapPopActivity.class);
	}
}
