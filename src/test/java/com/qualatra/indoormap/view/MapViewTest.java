/*
 * Drives a MapView with a sample package loaded in a Robolectric activity. What the view tells its
 * listeners and layer adaptors is recorded in events, which starts empty for each test's own
 * instance. Helpers show the view, draw it onto an offscreen canvas, send touches, count files
 * held open, and wait for work that finishes later; the static ones are shared with the layer and
 * render tests. Results that arrive through posted work are checked after idling the main looper
 * for a set time or by polling with waitFor.
 */
package com.qualatra.indoormap.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qualatra.indoormap.common.FileBasedCache;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.layer.hllayer.HLRegionAdaptor;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.layer.marker.MarkerEventAdaptor;
import com.qualatra.indoormap.layer.route.RouteResultAdaptor;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.SamplePackage;
import com.qualatra.indoormap.render.RenderEngine;
import com.qualatra.indoormap.route.RouteResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** MapView's public calls on a loaded sample package, and the adaptors of its layers. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	private final List<String> events = new ArrayList<String>();

	/** A map view showing the sample airport in an activity's window. */
	public static MapView show(String buildingId) throws Exception {
		// setup takes the activity through create, start and resume, so the activity has a window
		// for the view.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView view = new MapView(activity);
		// The package is loaded before the view is laid out; loadsIntoALaidOutViewAtItsSize covers
		// the opposite order.
		view.loadMap(SamplePackage.of(buildingId));
		activity.setContentView(view);
		// Idling runs the layout and other work posted to the main looper, so the view has its
		// size before callers read lastMapInfo.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	private static void draw(MapView view) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565)));
	}

	/** The number of files under the folder that this process holds open. */
	public static long openFiles(File dir) throws IOException {
		// The canonical form lets links read from /proc match even when the folder is reached
		// through a symbolic link.
		Path path = dir.getCanonicalFile().toPath();
		// Each entry of /proc/self/fd is a link to what one descriptor refers to, so this works
		// only where /proc exists, as on Linux.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).startsWith(path);
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls for at most ten seconds, then the final assertion fails with the description.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Work posted to the main looper runs only when the test idles it, so each round idles
			// before sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	private static void touch(MapView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with metaState 0; the event is dispatched on the
		// test thread.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private IMapEventListener recorder() {
		return new MapEventAdapter() {
			public void onTouch(MapInfo m, int x, int y) {
				events.add("touch");
			}

			public void onMove(MapInfo m, int x, int y) {
				events.add("move");
			}

			public void onSingleTapConfirmed(MapInfo m, int x, int y) {
				events.add("tap " + x + "," + y);
			}

			public void onZoomIn(MapInfo m, int x, int y) {
				events.add("zoomIn");
			}

			public void onZoomOut(MapInfo m, int x, int y) {
				events.add("zoomOut");
			}
		};
	}

	@Test
	public void upAndDownFloorStopAtTheEnds() throws Exception {
		MapView view = show("10001");
		List<String> seen = new ArrayList<String>();
		// Trace: starts on F1, up stays on F1 (the top floor), down goes to B1, down again stays
		// on B1, up returns to F1.
		seen.add(view.getFloorInfo());
		view.upFloor();
		seen.add(view.getFloorInfo());
		view.downFloor();
		seen.add(view.getFloorInfo());
		view.downFloor();
		seen.add(view.getFloorInfo());
		view.upFloor();
		seen.add(view.getFloorInfo());
		// an unknown floor leaves the floor as it is
		view.toFloor("F9");
		seen.add(view.getFloorInfo());
		assertEquals(Arrays.asList("F1", "F1", "B1", "B1", "F1", "F1"), seen);
		// with no underground floors, down stops at the lowest named floor, not the empty name
		view = show("10002");
		// 10002's floor list starts with the empty entry before F1.
		view.downFloor();
		assertEquals("F1", view.getFloorInfo());
	}

	@Test
	public void movesAndZoomsWithinThePackageLevels() throws Exception {
		MapView view = show("10001");
		view.addMapEventListener(recorder());
		// The view starts at level 18, so this single step down records one zoomOut.
		view.zoomTo(17);
		MapInfo before = view.lastMapInfo();
		view.move(30, -20);
		MapInfo moved = view.lastMapInfo();
		// move shifts the pixel window by exactly the given amounts and keeps the level.
		assertEquals(Arrays.asList(17L, 30L, -20L),
				Arrays.asList((long) moved.levelOfDetail, moved.x1 - before.x1, moved.y1 - before.y1));

		// zoomIn at a screen point puts the place under it in the middle, one level up
		double[] under = TileSystem.PixelXYToLatLong(moved.x1 + 40, moved.y1 + 60, 17, null);
		// under was taken from the level-17 window before this zoom.
		view.zoomIn(40, 60);
		MapInfo zoomed = view.lastMapInfo();
		assertEquals(18, zoomed.levelOfDetail);
		assertEquals(under[0], zoomed.lat, 1e-5);
		assertEquals(under[1], zoomed.lon, 1e-5);
		view.zoomIn(40, 60); // the package's top level: nothing happens
		for (int i = 0; i < 3; i++) {
			// From 18 two steps reach 16; the third call, at the package's lowest level, records
			// nothing.
			view.zoomOut(0, 0);
		}
		assertEquals(16, view.getCurrentLevel());
		// zoomTo keeps the centre; a level outside the package is ignored
		MapInfo low = view.lastMapInfo();
		view.zoomTo(18);
		assertEquals(low.lat, view.lastMapInfo().lat, 1e-5);
		// Level 19 is past the package's maximum of 18, so neither the level nor the events
		// change.
		view.zoomTo(19);
		assertEquals(18, view.getCurrentLevel());
		// zoomTo tells the listeners of each level step, as zoomIn and zoomOut do
		assertEquals(Arrays.asList("zoomOut", "move", "zoomIn", "zoomOut", "zoomOut", "zoomIn", "zoomIn"), events);
	}

	@Test
	public void loadsIntoALaidOutViewAtItsSize() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView view = new MapView(activity);
		// The view gets a fixed 200 by 100 layout before any package is loaded.
		activity.setContentView(view, new ViewGroup.LayoutParams(200, 100));
		shadowOf(Looper.getMainLooper()).idle();
		view.loadMap(SamplePackage.of("10001"));
		MapInfo m = view.lastMapInfo();
		assertEquals(Arrays.asList(200L, 100L), Arrays.asList(m.x2 - m.x1, m.y2 - m.y1));
	}

	@Test
	public void showsTilesFromTheDiskCacheAndClosesTheirFiles() throws Exception {
		MapView view = show("10001");
		// A static switch shared by every RenderEngine; it is set back to false at the end.
		RenderEngine.isFileSystemCache = true;
		FileBasedCache cache = ReflectionHelpers.getField(view, "tileCache");
		MapInfo m = view.lastMapInfo();
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
		// Every 256-pixel tile the window touches, from x1>>8 to x2>>8 and from y1>>8 to y2>>8, is
		// stored for F1 at the current level.
		for (long x = m.x1 >> 8; x <= m.x2 >> 8; x++) {
			for (long y = m.y1 >> 8; y <= m.y2 >> 8; y++) {
				cache.putToFileSystem(tile, view.getMapDataDAO().createKey("F1", m.levelOfDetail, (int) x, (int) y));
			}
		}
		// Writing the tiles leaves no file open under the cache folder.
		assertEquals(0, openFiles(view.getContext().getCacheDir()));
		// Cleared first, so only an invalidate that follows the draw counts.
		shadowOf(view).clearWasInvalidated();
		draw(view);
		// the tiles are read from disk, and the view is asked to show them
		waitFor("the repaint", () -> shadowOf(view).wasInvalidated());
		RenderEngine.isFileSystemCache = false;
	}

	@Test
	public void tellsListenersOfTouchesMovesAndTaps() throws Exception {
		MapView view = show("10001");
		view.addMapEventListener(recorder());
		MapInfo before = view.lastMapInfo();
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 80, 90);
		touch(view, MotionEvent.ACTION_UP, 80, 90);
		// dragging left and up moves the view right and down
		assertEquals(20, view.lastMapInfo().x1 - before.x1);
		// The drag from 100,100 to 80,90 was -20 in x, and the window's left edge moved +20.
		touch(view, MotionEvent.ACTION_DOWN, 50, 70);
		touch(view, MotionEvent.ACTION_UP, 50, 70);
		// The tap is confirmed only after the double-tap wait has passed, hence the idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// each touch moves the map by its drag (none on a down) before the listeners hear of it
		assertEquals(Arrays.asList("move", "touch", "move", "touch", "touch", "move", "touch", "touch", "tap 50,70"),
				events);
	}

	@Test
	public void drawsAndDestroysAnAddedLayer() throws Exception {
		MapView view = show("10002");
		view.addLayer(new Layer() {
			public void clear() {
			}

			public void onDraw(MapView mapView, MapInfo mi, Canvas canvas) {
				events.add("draw " + mapView.getFloorInfo());
			}

			public void onDestroy() {
				events.add("destroy");
			}
		});
		// 10002 opens on F1; after upFloor the same layer draws on F2.
		draw(view);
		view.upFloor();
		draw(view);
		// a press that the view is destroyed under before it is shown
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		// The idle period afterwards would show any callback that the pending press caused after
		// destroy.
		view.onDestroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(Arrays.asList("draw F1", "draw F2", "destroy"), events);
		// Destroy also drops the view's marker layer.
		assertNull(view.getMarkerLayer());
	}

	@Test
	public void callsTheLayerAdaptorsOnTheirEvents() throws Exception {
		MapView view = show("10001");
		// A layer does not react to taps unless it is set touchable.
		view.getMarkerLayer().setTouchable(true);
		view.getMarkerLayer().addMarkerEventAdaptor(new MarkerEventAdaptor() {
			public void onAddMarker(Marker marker, MapView mapView) {
				events.add("add " + marker.text);
			}

			public void onRemoveMarker(Marker marker, MapView mapView) {
				events.add("remove " + marker.text);
			}

			public void onDraw(Marker marker, MapView mapView) {
				events.add("draw " + marker.text);
			}

			public void onSelectMarker(Marker marker, MapView mapView) {
				events.add("select " + marker.text);
			}
		});
		view.getHLLayer().setTouchable(true);
		view.getHLLayer().addHLRegionAdaptor(new HLRegionAdaptor() {
			public void onSelectRegion(Region region, MapView mapView) {
				events.add("region " + region.getAttribute("ID"));
			}

			public void onDraw(Region region, MapView mapView) {
				events.add("draw region " + region.getAttribute("ID"));
			}

			public void onClearRegion(Region region, MapView mapView) {
				events.add("clear region " + region.getAttribute("ID") + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
			}
		});
		MapInfo m = view.lastMapInfo();
		Marker counter = marker(view, "counter", "F1", 31.2005, 121.3010);
		Marker claim = marker(view, "claim", "B1", 31.2005, 121.3005);
		view.getMarkerLayer().addMarker(counter);
		view.getMarkerLayer().addMarker(claim);
		view.toFloor("F1");
		// Only the F1 marker is drawn, because claim is on B1, so the list gets "draw counter"
		// alone.
		draw(view);
		// a tap just above the counter's point, on its pin
		long[] xy = TileSystem.LatLongToPixelXY(counter.latitude, counter.longitude, m.levelOfDetail, null);
		int x = (int) (xy[0] - m.x1);
		// The screen position is the marker's pixel at the current level minus the window's
		// top-left; 3 pixels up lands on the pin above the point.
		int y = (int) (xy[1] - m.y1) - 3;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The region selection arrives after the marker's and is polled for.
		waitFor("the tapped region", () -> events.contains("region 2"));
		view.getMarkerLayer().removeMarker(claim);
		// a pin without an icon is drawn as nothing
		counter.icon = null;
		// The redraw reports the highlighted region 2 and still calls the counter's adaptor, even
		// without an icon.
		draw(view);
		// a tap north of the building clears the highlight
		xy = TileSystem.LatLongToPixelXY(31.2016, 121.3015, m.levelOfDetail, null);
		// touch takes floats, so the long pixel differences are converted.
		touch(view, MotionEvent.ACTION_DOWN, xy[0] - m.x1, xy[1] - m.y1);
		touch(view, MotionEvent.ACTION_UP, xy[0] - m.x1, xy[1] - m.y1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor("the cleared region", () -> events.stream().anyMatch(e -> e.startsWith("clear")));
		// No clear event carries the "off the main thread" suffix, so the clear callback ran on
		// the main thread.
		assertEquals(Arrays.asList("add counter", "add claim", "draw counter", "select counter", "region 2", "remove claim",
				"draw region 2", "draw counter", "clear region 2"), events);

		RouteResult[] route = new RouteResult[1];
		view.getRouteLayer().addRouteResultAdaptor(new RouteResultAdaptor() {
			public void onUpdateRouteResultAdaptor(RouteResult result) {
				route[0] = result;
			}
		});
		view.getRouteLayer().setStartPoint(marker(view, "west", "F1", 31.2010, 121.3001));
		view.getRouteLayer().setEndPoint(claim);
		// Starts the route between the set start and end points; the result reaches the adaptor
		// later, so the test waits for it.
		view.getRouteLayer().updateRouteResult(null);
		waitFor("the route", () -> route[0] != null);
		// The result keeps the floors of its two markers: west on F1, claim on B1.
		assertEquals(Arrays.asList("F1", "B1"), Arrays.asList(route[0].start.floorInfo, route[0].end.floorInfo));
	}

	private static Marker marker(MapView view, String text, String floor, double lat, double lon) {
		// The marker is created for this view; the caller still adds it to a layer or passes it as
		// a route point.
		Marker marker = new Marker(view);
		marker.text = text;
		marker.floorInfo = floor;
		marker.latitude = lat;
		marker.longitude = lon;
		return marker;
	}
}
