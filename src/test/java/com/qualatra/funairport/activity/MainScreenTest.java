/*
 * Exercises SplashActivity and MainActivity end to end against the MapServer replacement. Each
 * test starts the app through AppRun and acts through grid taps, dialog buttons and key events. It
 * then checks the shared GlobalCache fields, the files under the download path, and the toasts and
 * dialogs Robolectric recorded. Private helpers read the grid back (mark, index), compare it with
 * the server's own list (listed) and wait on background work (download, assertFailed,
 * waitForDialog). Since GlobalCache is static, its state is reset before each test through
 * freshCache and AppRun.prepareHost.
 */
package com.qualatra.funairport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.http.SyncHttp;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.funairport.util.SharedPreferencesHelper;
import com.qualatra.funairport.vo.BuildingInfoItemVO;
import com.qualatra.indoormap.common.MD5;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MapServer;

/** The launcher and main screens against the server replacement: start, grid, download, update, open, quit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void freshCache() {
		// This runs before every test; prepareHost, when a test calls it, afterwards sets
		// g_pointLast to -1.
		GlobalCache.g_setBuildingIDOpened.clear();
		GlobalCache.g_pointLast = 0;
	}

	@Test
	public void unreachableServerLeavesAnEmptyListAndTheAppCloses() throws Exception {
		AppRun.prepareHost();
		// Stopped after prepareHost, which starts it, so the splash's list request finds no
		// server.
		MapServer.stop();
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			AppRun.waitFor("the splash to close", splash::isFinishing);
			// Nothing is started when the list can't be fetched, and the building map and count
			// stay empty.
			assertNull(shadowOf(splash).getNextStartedActivity());
			assertTrue(GlobalCache.g_mBuildingInfo.isEmpty());
			assertEquals(0, GlobalCache.g_iBuildingCount);
		} finally {
			MapServer.start();
		}
	}

	@Test
	public void gridShowsTheAirportsSortedWithNameSizeLogoAndMark() throws Exception {
		MainActivity main = AppRun.startApp();
		List<BuildingInfoItemVO> sorted = new ArrayList<BuildingInfoItemVO>(GlobalCache.g_lBuildingInfo);
		// Sorting a copy with the same comparator gives the order that buildingList and the grid
		// must follow.
		sorted.sort(BuildingInfoItemVO.chineseComparator);
		assertEquals(2, sorted.size());
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 0; i < sorted.size(); i++) {
			JSONObject listed = listed(sorted.get(i).building_id);
			assertEquals(listed.getString("building_id"), main.buildingList.get(i).get("buildingid"));
			assertEquals(GlobalMethod.formatFileSize(listed.getInt("file_size")), main.buildingList.get(i).get("filesize"));
			// The size text must have two decimals and the KB unit, for example "12.34KB".
			assertTrue(main.buildingList.get(i).get("filesize"), main.buildingList.get(i).get("filesize").matches("\\d+\\.\\d\\dKB"));
			// getView with a null convertView inflates a fresh cell, so its name, logo and mark
			// reflect the adapter's current data.
			android.view.View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(listed.getString("building_name_cn"), ((TextView) cell.findViewById(R.id.bldName)).getText().toString());
			assertTrue(((ImageView) cell.findViewById(R.id.bldImage)).getDrawable() instanceof BitmapDrawable);
			// Before any download, every airport shows the download mark.
			assertEquals(R.drawable.iv_download, mark(main, sorted.get(i).building_id));
		}
	}

	@Test
	public void wifiDownloadsEachAirportAtOnce() throws Exception {
		MainActivity main = AppRun.startApp();
		for (String id : new String[] { "10001", "10002" }) {
			// Points are captured per airport, so the wait below expects exactly one
			// POINT_DOWNLOADMAP more, which arrives asynchronously.
			long points = GlobalCache.g_pointTotal;
			download(main, id);
			assertEquals(100, main.downloadProgress.getProgress());
			assertFalse(main.progressDialog.isShowing());
			assertEquals(main.getString(R.string.toast_msg_download_success), ShadowToast.getTextOfLatestToast());
			File file = new File(GlobalMethod.getDownloadPath(main), id);
			// The saved file's MD5 must equal the md5 the server listed, which shows the whole
			// body was written.
			assertEquals(listed(id).getString("md5"), MD5.encode(Files.readAllBytes(file.toPath())));
			assertEquals(listed(id).getString("version"), GlobalCache.g_configInfo.mapBuildingDataInfo.get(id).strVersion);
			// The flag marks the config as changed; destroySendsThePointsAndWritesTheChangedConfig
			// checks that it is written out.
			assertTrue(GlobalCache.g_flag_saveconfigInfo);
			AppRun.waitFor("the download points", () -> GlobalCache.g_pointTotal == points + GlobalCache.POINT_DOWNLOADMAP);
			assertEquals(R.drawable.iv_done, mark(main, id));
		}
	}

	@Test
	public void otherNetworkAsksNoNetworkToastsCancelAndBadMd5LeaveNoFile() throws Exception {
		MainActivity main = AppRun.startApp();
		// With no active network the tap only toasts, and no confirmation dialog is created.
		AppRun.setNetwork(-1);
		AppRun.tapAirport(main, "10001");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.toast_msg_no_network), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// On mobile data the tap asks first, quoting the airport's formatted size.
		AppRun.setNetwork(ConnectivityManager.TYPE_MOBILE);
		AppRun.tapAirport(main, "10001");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.dlg_msg_wifi_disconnected) + main.getString(R.string.str_file_size)
				+ main.buildingList.get(index(main, "10001")).get("filesize"), shadowOf(ask).getMessage().toString());
		// the download thread waits on the main queue to report progress while the user cancels
		synchronized (Looper.getMainLooper().getQueue()) {
			click(ask, DialogInterface.BUTTON_POSITIVE);
			// The positive button starts the download and shows the progress dialog, which must be
			// a new AlertDialog.
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(ask, progress);
			click(progress, DialogInterface.BUTTON_NEGATIVE);
			// This is checked inside the lock: the flag is still set, so the cancel reaches a
			// download that has not finished.
			assertTrue(main.downloading);
		}
		// Once the lock is released, the download ends as a failure and leaves nothing behind.
		assertFailed(main, "10001");

		AppRun.setNetwork(ConnectivityManager.TYPE_WIFI);
		// A wrong expected MD5 makes the finished download fail verification, with the same traces
		// as a cancel.
		GlobalCache.g_mBuildingInfo.get("10002").md5 = "0";
		AppRun.tapAirport(main, "10002");
		assertFailed(main, "10002");
	}

	@Test
	public void updatePromptCancelOpensTheHeldMapAndOkDownloadsAgain() throws Exception {
		MainActivity main = AppRun.startApp();
		download(main, "10001");
		// A stored version older than the listed one turns the mark into the update mark.
		GlobalCache.g_configInfo.mapBuildingDataInfo.get("10001").strVersion = "20000101";
		assertEquals(R.drawable.iv_update, mark(main, "10001"));

		AlertDialog ask = askUpdate(main);
		assertEquals(main.getString(R.string.dlg_msg_map_update) + main.getString(R.string.str_file_size)
				+ main.buildingList.get(index(main, "10001")).get("filesize"), shadowOf(ask).getMessage().toString());
		// Declining the update opens the map that is already stored and keeps the old version.
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		AppRun.waitFor("the map to open", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("20000101", GlobalCache.g_configInfo.mapBuildingDataInfo.get("10001").strVersion);

		// Toasts are reset so the wait below passes only on a toast from the new download.
		ShadowToast.reset();
		click(askUpdate(main), DialogInterface.BUTTON_POSITIVE);
		AppRun.waitFor("the new download", () -> ShadowToast.shownToastCount() > 0);
		assertEquals(main.getString(R.string.toast_msg_download_success), ShadowToast.getTextOfLatestToast());
		assertEquals(listed("10001").getString("version"), GlobalCache.g_configInfo.mapBuildingDataInfo.get("10001").strVersion);
		assertEquals(R.drawable.iv_done, mark(main, "10001"));
	}

	@Test
	public void openChecksUnzipsAndShowsTheMapWhileTheLoadingDialogShows() throws Exception {
		MainActivity main = AppRun.startApp();
		// openMap taps twice, so the second tap checks the package, unzips it into the current map
		// data path and starts MapActivity.
		MapActivity map = AppRun.openMap(main, "10002");
		assertEquals("10002", GlobalCache.g_selectedBuildingID);
		assertTrue(GlobalCache.g_setBuildingIDOpened.contains("10002"));
		assertTrue(new File(GlobalMethod.getCurrentMapDataPath(main, "10002")).list().length > 0);
		// The last ProgressDialog shown is the loading dialog; by the time MapActivity exists, it
		// has been dismissed and the field cleared.
		Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
		assertEquals(main.getString(R.string.pd_processing), shadowOf((ProgressDialog) loading).getMessage().toString());
		assertFalse(loading.isShowing());
		assertNull(main.loadingDialog);
		assertFalse(map.isFinishing());
	}

	@Test
	public void openAsksForADownloadAndDropsACorruptedPackage() throws Exception {
		MainActivity main = AppRun.startApp();
		// Called directly for an airport never downloaded, so no package is found and a download
		// is asked for.
		MainActivity.processFileInBackground(main, "10002");
		AlertDialog prompt = waitForDialog(R.string.dlg_msg_please_download_data);
		click(prompt, DialogInterface.BUTTON_POSITIVE);

		download(main, "10001");
		File file = new File(GlobalMethod.getDownloadPath(main), "10001");
		// Overwrites the verified package with bytes that are not a zip archive, so unpacking
		// fails.
		Files.write(file.toPath(), "not a zip".getBytes());
		// Cleared so the assertion below shows that the failed open itself marked the config as
		// changed.
		GlobalCache.g_flag_saveconfigInfo = false;
		AppRun.tapAirport(main, "10001");
		waitForDialog(R.string.dlg_msg_download_data_error);
		assertFalse(file.exists());
		assertEquals("0", GlobalCache.g_configInfo.mapBuildingDataInfo.get("10001").strDownloadFlag);
		assertTrue(GlobalCache.g_flag_saveconfigInfo);
		assertNull(main.loadingDialog);
		// No MapActivity starts after a failed unpack.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backOnceToastsAndTwiceClearsTheAppAndFinishes() throws Exception {
		MainActivity main = AppRun.startApp();
		// The first back press only warns; the second finishes and empties the building data.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(GlobalCache.g_mBuildingInfo.isEmpty());
		assertEquals(0, GlobalCache.g_iBuildingCount);
	}

	@Test
	public void destroySendsThePointsAndWritesTheChangedConfig() throws Exception {
		AppRun.prepareHost();
		// The name is unique per run, so no earlier run's points are counted for it.
		String name = "main" + System.nanoTime() + "@example.com";
		Map<String, String> account = new HashMap<String, String>();
		account.put("name", name);
		account.put("password", "secret");
		account.put("phone", "13800000000");
		// Registers the account on the replacement and stores it as the app's account name, so the
		// points earned are sent for it.
		SyncHttp.getRequest(GlobalCache.g_serverAddress_userRegister, account);
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), GlobalCache.CONFIG_FILE_NAME)
				.putValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME, name);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRun.waitFor("MainActivity to be started", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		// Built through a controller rather than AppRun.next, so the test can drive pause, stop
		// and destroy itself.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		download(controller.get(), "10002");
		controller.pause().stop().destroy();

		// After destroy the server holds this session's points: one app open plus one map
		// download.
		AppRun.waitFor("the points on the server",
				() -> MapServer.getPoint(name) == GlobalCache.POINT_OPENAPP + GlobalCache.POINT_DOWNLOADMAP);
		// The flag is clear again once the config has been written.
		assertFalse(GlobalCache.g_flag_saveconfigInfo);
		// Nulling the cached config makes readConfigFile load it from the file, so the values
		// below come from disk.
		GlobalCache.g_configInfo = null;
		GlobalMethod.readConfigFile(RuntimeEnvironment.getApplication());
		assertEquals("1", GlobalCache.g_configInfo.mapBuildingDataInfo.get("10002").strDownloadFlag);
		assertEquals(listed("10002").getString("version"), GlobalCache.g_configInfo.mapBuildingDataInfo.get("10002").strVersion);
	}

	/**
	 * Forces Wi-Fi so the tap downloads at once, and waits on the stored flag rather than on a
	 * toast.
	 */
	private static void download(MainActivity main, String id) throws Exception {
		AppRun.setNetwork(ConnectivityManager.TYPE_WIFI);
		AppRun.tapAirport(main, id);
		AppRun.waitFor("the download of " + id,
				() -> "1".equals(GlobalCache.g_configInfo.mapBuildingDataInfo.get(id).strDownloadFlag));
	}

	private static void assertFailed(MainActivity main, String id) throws Exception {
		// Waits on the latest toast because the failure is reported from the background, then
		// checks that no file or flag is left.
		AppRun.waitFor("the failure toast", () -> main.getString(R.string.toast_msg_download_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(GlobalMethod.getDownloadPath(main), id).exists());
		assertEquals("0", GlobalCache.g_configInfo.mapBuildingDataInfo.get(id).strDownloadFlag);
		assertEquals(R.drawable.iv_download, mark(main, id));
	}

	private static AlertDialog askUpdate(MainActivity main) {
		AppRun.tapAirport(main, "10001");
		// The prompt is read right after the tap, with no idle, as the latest alert dialog.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog waitForDialog(int message) throws InterruptedException {
		String text = RuntimeEnvironment.getApplication().getString(message);
		// All three checks are needed, since an earlier dialog may still be the latest or already
		// dismissed, and only the message tells the prompts apart. String.valueOf copes with a
		// null message.
		AppRun.waitFor(text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the click posted, such as dismissal and the work it started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int mark(MainActivity main, String id) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		ImageView status = (ImageView) grid.getAdapter().getView(index(main, id), null, grid).findViewById(R.id.statusImage);
		// Returns the resource id the status drawable was loaded from, so marks compare as
		// R.drawable ids.
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}

	private static int index(MainActivity main, String id) {
		for (int i = 0; i < main.buildingList.size(); i++) {
			if (id.equals(main.buildingList.get(i).get("buildingid"))) {
				return i;
			}
		}
		throw new AssertionError("no airport " + id);
	}

	private static JSONObject listed(String id) throws Exception {
		// Reads the replacement's list each time, so tests compare with exactly what the app was
		// given.
		JSONArray list = MapServer.getList();
		for (int i = 0; i < list.length(); i++) {
			if (id.equals(list.getJSONObject(i).getString("building_id"))) {
				return list.getJSONObject(i);
			}
		}
		throw new AssertionError("not listed: " + id);
	}
}
