/*
 * Checks the traffic screen reached from the map. Its ViewPager has three pages, one for each line
 * type, and each page lists the GlobalCache.g_lTrafficInfo entries of the selected building with
 * that type. Some tests fill that list by hand through line() and build the activity directly.
 * They read each page's rows back through rows(), which renders each adapter row and joins its
 * five text fields.
 */
package com.qualatra.funairport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.vo.TrafficInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Issue 7: the traffic lines, opened from the map screen, in their three tabs. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

	@Test
	public void linesOpenFromTheMapInTheirTabsAndBackReturns() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10001");
		View entry = map.findViewById(R.id.tv_traffic);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		TrafficActivity traffic = AppRun.next(map, TrafficActivity.class);
		// The second bus line has no phone number, so its row shows two separators next to each
		// other before the price.
		assertEquals("Airport Bus Line 1|06:00-22:00|Terminal 1 - Central Station - Harbour Square|555-0101|CNY 20;"
				+ "Airport Bus Line 2|06:30-21:30|Terminal 1 - Railway Station South - Olympic Park||CNY 16;",
				rows(traffic, 0));
		assertEquals("Intercity Coach to Riverside|07:00-19:00|Terminal 1 - Riverside Coach Station|555-0102|CNY 82;",
				rows(traffic, 1));
		assertEquals("Airport Express Train|06:30-23:00|Terminal 1 - Eastgate - Central Station|555-0103|CNY 25;",
				rows(traffic, 2));
		traffic.findViewById(R.id.btn_back).performClick();
		assertTrue(traffic.isFinishing());
		assertFalse(map.isFinishing());
	}

	@Test
	public void entryHiddenForTheAirportWithoutLines() throws Exception {
		MapActivity map = AppRun.openMap(AppRun.startApp(), "10002");
		// Building 10002 has no lines, so the map hides the traffic entry altogether.
		assertEquals(View.GONE, map.findViewById(R.id.tv_traffic).getVisibility());
	}

	@Test
	public void eachTabKeepsItsTypeOfTheSelectedAirportOnly() throws Exception {
		AppRun.prepareHost();
		// The list is emptied so only the six lines added below exist.
		GlobalCache.g_lTrafficInfo.clear();
		line("10001", "1", "Bus A");
		line("10002", "1", "Other airport bus");
		line("10001", "2", "Coach B");
		// Type 4 matches none of the three tabs and must appear on no page. The 10002 line is left
		// out because 10001 is the selected building.
		line("10001", "4", "Unknown type");
		line("10001", "3", "Express C");
		line("10001", "1", "Bus D");
		GlobalCache.g_selectedBuildingID = "10001";
		TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		// Rows keep the order in which they were added: Bus A, then Bus D. Fields that line()
		// leaves unset show as empty text between the separators.
		assertEquals("Bus A||||;Bus D||||;", rows(traffic, 0));
		assertEquals("Coach B||||;", rows(traffic, 1));
		assertEquals("Express C||||;", rows(traffic, 2));
	}

	@Test
	public void tabChoiceMovesThePagerAndPagingMovesTheTab() throws Exception {
		AppRun.prepareHost();
		TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		// the host keeps tabs out of the TabWidget: choose them as a tab click does
		traffic.tabHost.setCurrentTab(2);
		assertEquals(2, traffic.viewPager.getCurrentItem());
		traffic.viewPager.setCurrentItem(1);
		assertEquals(1, traffic.tabHost.getCurrentTab());
		traffic.tabHost.setCurrentTab(0);
		assertEquals(0, traffic.viewPager.getCurrentItem());
	}

	private static void line(String buildingId, String type, String name) {
		// Only building_id, type and line are set, which are enough for the filtering and the
		// first column.
		TrafficInfo info = new TrafficInfo();
		info.building_id = buildingId;
		info.type = type;
		info.line = name;
		GlobalCache.g_lTrafficInfo.add(info);
	}

	/** The rows of the pager's page as TrafficAdapter shows them: line|time|stops|tel|price; */
	private static String rows(TrafficActivity traffic, int page) {
		// pageViews is a private field of TrafficActivity, read through reflection to reach each
		// page's list.
		List<View> pages = ReflectionHelpers.getField(traffic, "pageViews");
		ListView list = (ListView) pages.get(page).findViewById(R.id.lv_traffic);
		ListAdapter adapter = list.getAdapter();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (int id : new int[] { R.id.tv_line, R.id.tv_time, R.id.tv_stops, R.id.tv_tel, R.id.tv_price }) {
				// Fields are separated by "|", and the price ends each row with ";". A one-row
				// page thus reads "Coach B||||;" when only the line name is set.
				text.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.tv_price ? ";" : "|");
			}
		}
		return text.toString();
	}
}
