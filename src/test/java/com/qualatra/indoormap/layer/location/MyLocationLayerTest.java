/*
 * Checks how MyLocationLayer picks and blinks its icon. Each of the layer's four bitmaps is tagged
 * with a description through Robolectric's shadow, so a draw onto a shadow canvas can be read back
 * as the name of the icon it used. The test changes the MyLocation object between draws and reads
 * back the icon each time.
 */
package com.qualatra.indoormap.layer.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;
import com.qualatra.indoormap.view.MapViewTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** MyLocationLayer.updateMyLocation: which icon is drawn, where and when. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationLayerTest {

	/** The icon the layer draws on a fresh canvas, or "" when it draws none. */
	private static String drawn(MyLocationLayer layer, MapView view) {
		// A new canvas per call keeps each description to one draw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565));
		layer.onDraw(view, view.lastMapInfo(), canvas);
		String description = shadowOf(canvas).getDescription();
		// The tags are wrapped in angle brackets, so "<arrow>" cannot match inside "<arrow
		// light>".
		for (String icon : new String[] { "arrow light", "plain light", "arrow", "plain" }) {
			if (description.contains("<" + icon + ">")) {
				return icon;
			}
		}
		return "";
	}

	@Test
	public void drawsTheIconOnItsFloorByAngleAndBlinks() throws Exception {
		MapView view = MapViewTest.show("10001");
		MyLocationLayer layer = view.getMyLocationLayer();
		String[][] icons = { { "normalIcon", "plain" }, { "lightIcon", "plain light" }, { "normalArrowIcon", "arrow" },
				{ "lightArrowIcon", "arrow light" } };
		for (String[] icon : icons) {
			shadowOf((Bitmap) ReflectionHelpers.getField(layer, icon[0])).setDescription("<" + icon[1] + ">");
		}
		MapInfo centre = view.lastMapInfo();
		MyLocation here = new MyLocation();
		here.latitude = centre.lat;
		here.longitude = centre.lon;
		here.floorInfo = "F1";
		// A one-minute interval keeps the first draws from blinking.
		layer.setFreq(60000);
		layer.updateMyLocation(here);
		List<String> seen = new ArrayList<String>();
		seen.add(drawn(layer, view));
		// here is the object given to updateMyLocation; the expected list shows that later field
		// changes reach the layer without another update call.
		here.angle = 45;
		seen.add(drawn(layer, view));
		// on another floor than the one shown
		here.floorInfo = "B1";
		seen.add(drawn(layer, view));
		here.floorInfo = "F1";
		// blinking: the light icon for one interval, then the plain one again
		layer.setFreq(300);
		// 350 ms passes one 300 ms interval, so the next two draws both show the light icon, and
		// after another 350 ms the plain icon returns.
		Thread.sleep(350);
		seen.add(drawn(layer, view));
		seen.add(drawn(layer, view));
		Thread.sleep(350);
		seen.add(drawn(layer, view));
		assertEquals(Arrays.asList("arrow", "plain", "", "plain light", "plain light", "plain"), seen);

		// while visible the map is redrawn every interval; hidden, neither redrawn nor drawn
		Runnable refresh = ReflectionHelpers.getField(layer, "refreshTask");
		layer.setVisible(true);
		// 900 ms covers three intervals; the task is still queued afterwards, so it posts itself
		// again each time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertTrue(layer.handler.hasCallbacks(refresh));
		layer.setVisible(false);
		assertFalse(layer.handler.hasCallbacks(refresh));
		assertEquals("", drawn(layer, view));
	}
}
