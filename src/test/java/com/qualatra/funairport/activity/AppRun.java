/*
 * Drives the app under Robolectric the way the device would. startApp resets shared static state
 * through prepareHost, launches the splash and follows each started intent with next, while
 * openMap chains a Wi-Fi download and a second tap into a MapActivity. waitFor is the one
 * synchronisation point: it alternates running the main looper with short real sleeps so
 * background download and HTTP threads can progress and post their results. withFailingServer and
 * setNetwork change the outside world between steps, and the MapServer replacement is running
 * whenever a helper returns.
 */
package com.qualatra.funairport.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MapServer;

/** Test helper: runs the app as its host would, against the server replacement. */
final class AppRun {

	private AppRun() {
	}

	/**
	 * Starts the server replacement, lets the host start child activities (TrafficActivity's tabs)
	 * and clears what a new process would not hold (GlobalCache is static and outlives a test).
	 */
	static void prepareHost() throws Exception {
		MapServer.start();
		// An id left here by an earlier test would count as already opened in this run.
		GlobalCache.g_setBuildingIDOpened.clear();
		GlobalCache.g_pointTotal = -1;
		GlobalCache.g_pointLast = -1;
		// the host can't answer the SDK-sandbox check of LocalActivityManager's child starts
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((flag, value) -> false));
	}

	/** A body of test code run by withFailingServer. */
	interface Body {
		void run() throws Exception;
	}

	/** Runs the body while a server that fails every request stands in for the replacement. */
	static void withFailingServer(Body body) throws Exception {
		// The replacement is stopped first so the failing server can bind the same host and port,
		// and requests the app sends there now reach it.
		MapServer.stop();
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("maps.example"), MapServer.PORT), 4);
		failing.createContext("/", exchange -> {
			// Status 500 with length -1 sends no body, so every request fails at the HTTP level.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			body.run();
		} finally {
			failing.stop(0);
			MapServer.start();
		}
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// The real sleep gives worker threads time, since idling alone only runs what the main
		// looper already holds.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle and check come after the loop, so a condition met during the final sleep
		// is still seen, and a timeout fails with the description.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** Sets the active network: a ConnectivityManager.TYPE_* value, or -1 for none. */
	static void setNetwork(int type) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A negative type clears the active network, so the app sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** The activity that the given one started last, created and shown by the host. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		waitFor(type.getSimpleName() + " to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
		// peek leaves the intent queued, while get removes it, so the same start is never returned
		// to a later call.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().equals(type.getName()));
		// The activity is built from the started intent, so it receives its extras as on a device.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Taps the grid cell of the airport, as the user does. */
	static void tapAirport(MainActivity main, String buildingId) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// buildingList order is the grid's adapter order, so index i is both the grid position and
		// the item id passed to performItemClick.
		for (int i = 0; i < main.buildingList.size(); i++) {
			if (buildingId.equals(main.buildingList.get(i).get("buildingid"))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no airport " + buildingId + " in the grid");
	}

	/** Downloads the airport over Wi-Fi (if not yet downloaded), opens it and returns its MapActivity. */
	static MapActivity openMap(MainActivity main, String buildingId) throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// With Wi-Fi set, the first tap on an airport not yet downloaded downloads it at once;
		// only after the flag reads "1" does the next tap open it.
		if (!"1".equals(GlobalCache.g_configInfo.mapBuildingDataInfo.get(buildingId).strDownloadFlag)) {
			tapAirport(main, buildingId);
			waitFor("the download of " + buildingId,
					() -> "1".equals(GlobalCache.g_configInfo.mapBuildingDataInfo.get(buildingId).strDownloadFlag));
		}
		tapAirport(main, buildingId);
		return next(main, MapActivity.class);
	}

	/** Launches SplashActivity and returns the MainActivity it opens once the list is loaded. */
	static MainActivity startApp() throws Exception {
		prepareHost();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = next(splash, MainActivity.class);
		// The splash must have finished itself after starting MainActivity.
		assertTrue(splash.isFinishing());
		return main;
	}
}
