/*
 * Checks the start of the app against MapServer: the main grid must list exactly the airports in
 * the server's list. Then it downloads one airport package through the main screen and opens the
 * stored data directly with MapDataDAO to check its building, floors, zoom range and POI search.
 */
package com.qualatra.funairport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MapServer;

/** The start against the server replacement, and a package it serves opened by the engine. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLoadsBothAirportsIntoTheGrid() throws Exception {
		MainActivity main = AppRun.startApp();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Both sides are sets, so the grid's order and any repeated names do not affect the
		// comparison.
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.bldName)).getText().toString());
		}
		Set<String> listed = new HashSet<String>();
		JSONArray list = MapServer.getList();
		for (int i = 0; i < list.length(); i++) {
			listed.add(list.getJSONObject(i).getString("building_name_cn"));
		}
		// The server list must hold two distinct airport names before the grid is compared with
		// it.
		assertEquals(2, listed.size());
		assertEquals(listed, shown);
	}

	@Test
	public void downloadedPackageOpensWithMapDataDAO() throws Exception {
		MainActivity main = AppRun.startApp();
		// Emptying the set of opened buildings makes the tap go through the download instead of
		// treating 10002 as already opened.
		GlobalCache.g_setBuildingIDOpened.clear();
		AppRun.setNetwork(ConnectivityManager.TYPE_WIFI);
		// On Wi-Fi the first tap downloads the package, and the download flag becomes "1" when it
		// is done. Only the second tap opens the map, shown by a started activity.
		AppRun.tapAirport(main, "10002");
		AppRun.waitFor("the download", () -> "1".equals(GlobalCache.g_configInfo.mapBuildingDataInfo.get("10002").strDownloadFlag));
		AppRun.tapAirport(main, "10002");
		AppRun.waitFor("the map to open", () -> shadowOf(main).peekNextStartedActivity() != null);

		MapDataDAO dao = new MapDataDAO(GlobalMethod.getCurrentMapDataPath(main, "10002"));
		assertEquals("10002", dao.getBuildingID());
		assertTrue(dao.getFloors().toString(), dao.getFloors().containsAll(Arrays.asList("F1", "F2")));
		assertEquals("F1", dao.getDefaultFloor());
		assertEquals(16, dao.getMinLevelOfDetail());
		assertEquals(18, dao.getMaxLevelOfDetail());
		List<String> names = new ArrayList<String>();
		// Finds POIs whose Floor attribute is F2, at most 100 of them; the sample has seven.
		for (Object poi : dao.search("Floor", "F2", null, null, 100)) {
			names.add(((POI) poi).name);
		}
		assertEquals(names.toString(), 7, names.size());
		assertTrue(names.toString(), names.contains("3号登机口 Gate 3"));
		// Closes the DAO, which the test created itself.
		dao.onDestroy();
	}
}
