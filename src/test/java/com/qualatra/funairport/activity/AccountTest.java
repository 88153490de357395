/*
 * Drives the app's account, login, registration, feedback and points flows under Robolectric by
 * clicking real views. It then checks toasts, the FunAirportConfig preferences, the GlobalCache
 * point fields and the stub MapServer's records. Every test starts with the cached points unknown
 * and on wifi, and the helpers share the click, wait and assert steps. Fresh account names keep
 * one test's server records apart from another's. Points seen here: 1 per start, 30 for
 * registering, 2 for logging on, and POINT_FEEDBACK per feedback.
 */
package com.qualatra.funairport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.SharedPreferencesHelper;
import com.qualatra.indoormap.common.MD5;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.MapServer;

/** The more menu: account, login, register, user info, points, feedback, about, flight info. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Wifi is set before every test because some tests switch the network off with setNetwork(-1).
	 */
	@Before
	public void newProcess() throws Exception {
		// a new process: nothing known of the points yet
		GlobalCache.g_pointTotal = -1;
		GlobalCache.g_pointLast = -1;
		AppRun.setNetwork(ConnectivityManager.TYPE_WIFI);
		AppRun.prepareHost();
	}

	@Test
	public void menuOpensEachItem() throws Exception {
		// With no saved account, the account item opens LoginActivity. The flight item starts an
		// ACTION_VIEW intent for g_flight_url instead of one of the app's screens.
		SettingActivity menu = openMenu(AppRun.startApp());
		click(menu, R.id.id_tv_account);
		AppRun.next(menu, LoginActivity.class);
		click(menu, R.id.id_tv_flight);
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(GlobalCache.g_flight_url, browser.getDataString());
		click(menu, R.id.id_tv_feedback);
		AppRun.next(menu, FeedbackActivity.class);
		click(menu, R.id.id_tv_about);
		AboutActivity about = AppRun.next(menu, AboutActivity.class);
		// The app name is found by collecting the text of every TextView under the about screen's
		// decor view.
		assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.app_name)));
		click(about, R.id.btn_back);
		assertTrue(about.isFinishing());
		// Each back button finishes the screen it sits on.
		click(menu, R.id.btn_back);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void registerSavesTwoAccountsOnServerAndShowsUserInfo() throws Exception {
		SettingActivity menu = openMenu(AppRun.startApp());
		click(menu, R.id.id_tv_account);
		LoginActivity login = AppRun.next(menu, LoginActivity.class);
		click(login, R.id.tv_register);
		assertTrue(login.isFinishing());
		RegisterActivity register = AppRun.next(login, RegisterActivity.class);
		String first = newName();
		UserInfoActivity info = register(register, first, "pw1", "13800000001");
		assertTrue(register.isFinishing());
		assertEquals(register.getString(R.string.msg_register_success), ShadowToast.getTextOfLatestToast());
		// opening the app (1) and registering (30)
		assertUserInfo(info, first, "13800000001", "31", R.string.user_rank_100);
		// The server keeps the MD5 of the UTF-8 password bytes, not the typed text.
		assertEquals(MD5.encode("pw1".getBytes("UTF-8")), MapServer.getAccounts().get(first).password);

		String second = newName();
		register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), second, "pw2", "13900000002");
		assertEquals("13900000002", MapServer.getAccounts().get(second).phone);
		// Each successful registration overwrites the saved AccountName.
		assertEquals(second, prefs().getValue("AccountName"));

		// a taken name
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(again, first, "other", "other", "13800000003");
		// The toast count is read before the click, so the wait ends on the refusal's own toast,
		// which comes later.
		int toasts = ShadowToast.shownToastCount();
		click(again, R.id.btn_register);
		AppRun.waitFor("the refusal", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals(again.getString(R.string.msg_register_failed), ShadowToast.getTextOfLatestToast());
		// The refused form leaves the first password and the saved name untouched.
		assertEquals(MD5.encode("pw1".getBytes("UTF-8")), MapServer.getAccounts().get(first).password);
		assertEquals(second, prefs().getValue("AccountName"));
	}

	@Test
	public void registerChecksItsFields() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String name = newName();
		assertRefused(register, "user@example", "pw", "pw", "13800000001", R.string.msg_et_mail_missing, register.accountEdit);
		assertRefused(register, name, "", "", "13800000001", R.string.msg_et_password_missing, register.passwordEdit);
		assertRefused(register, name, "pw", "wp", "13800000001", R.string.msg_et_password_confirm, register.passwordConfirmEdit);
		assertRefused(register, name, "pw", "pw", "+8613800000001", R.string.msg_et_tel_wrong, register.phoneEdit);
		// The fresh name never reaches the server, so no refused form was sent.
		assertFalse(MapServer.getAccounts().containsKey(name));
	}

	@Test
	public void loginSavesAccountAddsPointsAndShowsUserInfo() throws Exception {
		String name = newName();
		register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), name, "secret", "13800000001");
		// the account is on the server, but not saved on this device
		RuntimeEnvironment.getApplication().getSharedPreferences("FunAirportConfig", 0).edit().clear().commit();
		// The cache is reset, so points cached by the registration above are not added to this
		// run's total.
		GlobalCache.g_pointTotal = -1;
		GlobalCache.g_pointLast = -1;

		SettingActivity menu = openMenu(AppRun.startApp());
		click(menu, R.id.id_tv_account);
		LoginActivity login = AppRun.next(menu, LoginActivity.class);
		login.etAccount.setText(name);
		login.etPassword.setText("wrong");
		int toasts = ShadowToast.shownToastCount();
		click(login, R.id.btn_login);
		AppRun.waitFor("the refusal", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals(login.getString(R.string.msg_logon_failed), ShadowToast.getTextOfLatestToast());
		// A refused login leaves no AccountName.
		assertEquals(null, prefs().getValue("AccountName"));

		login.etPassword.setText("secret");
		click(login, R.id.btn_login);
		// The phone is empty because the preferences were cleared and logging on does not restore
		// it. 3 points rank as user_rank_10.
		UserInfoActivity info = AppRun.next(login, UserInfoActivity.class);
		assertTrue(login.isFinishing());
		// The password is saved as typed, so the next LoginActivity can fill both fields.
		assertEquals("secret", prefs().getValue("AccountPassword"));
		// opening the app (1) and logging on (2)
		assertUserInfo(info, name, "", "3", R.string.user_rank_10);
		click(info, R.id.btn_back);
		assertTrue(info.isFinishing());

		// the fields are filled from the saved account
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(name, next.etAccount.getText().toString());
		assertEquals("secret", next.etPassword.getText().toString());
	}

	@Test
	public void loginChecksNetworkAndFields() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppRun.setNetwork(-1);
		login.etAccount.setText(newName());
		login.etPassword.setText("pw");
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.toast_msg_no_network), ShadowToast.getTextOfLatestToast());
		AppRun.setNetwork(ConnectivityManager.TYPE_WIFI);
		for (String account : new String[] { "", "user.example.com" }) {
			login.etAccount.setText(account);
			click(login, R.id.btn_login);
			assertEquals(login.getString(R.string.msg_et_mail_missing), ShadowToast.getTextOfLatestToast());
			assertTrue(login.etAccount.isFocused());
		}
		login.etAccount.setText(newName());
		login.etPassword.setText(" ");
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.msg_et_password_missing), ShadowToast.getTextOfLatestToast());
		assertTrue(login.etPassword.isFocused());
	}

	@Test
	public void pointsReachServerAndComeBackOnNextStart() throws Exception {
		MainActivity main = AppRun.startApp();
		SettingActivity menu = openMenu(main);
		click(menu, R.id.id_tv_account);
		LoginActivity login = AppRun.next(menu, LoginActivity.class);
		click(login, R.id.tv_register);
		String name = newName();
		register(AppRun.next(login, RegisterActivity.class), name, "pw", "13800000001");
		// Registering adds 30 points locally, but the server still holds 0.
		assertEquals(0, MapServer.getPoint(name));
		// quit: back twice
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// The upload finishes after the back presses return, so the test waits for 31 on the
		// server.
		AppRun.waitFor("the points on the server", () -> MapServer.getPoint(name) == 31);

		// the next start reads them back, adds the start's point, and the menu's account shows them
		GlobalCache.g_pointTotal = -1;
		GlobalCache.g_pointLast = -1;
		menu = openMenu(AppRun.startApp());
		assertEquals(32, GlobalCache.g_pointTotal);
		click(menu, R.id.id_tv_account);
		assertUserInfo(AppRun.next(menu, UserInfoActivity.class), name, "13800000001", "32", R.string.user_rank_100);
	}

	@Test
	public void feedbackIsPostedWithTheSavedAccount() throws Exception {
		String name = newName();
		prefs().putValue("AccountName", name);
		SettingActivity menu = openMenu(AppRun.startApp());
		click(menu, R.id.id_tv_feedback);
		FeedbackActivity feedback = AppRun.next(menu, FeedbackActivity.class);
		feedback.etContent.setText("  ");
		click(feedback, R.id.btn_submit);
		assertEquals(feedback.getString(R.string.msg_et_feedback_content_missing), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.etContent.isFocused());

		// Records and points are read first, so only this test's two submissions are checked.
		int records = MapServer.getFeedback().size();
		long points = GlobalCache.g_pointTotal;
		submit(feedback, "the map of B1 is old", "me@example.com");
		submit(feedback, "more shops please", "");
		List<JSONObject> sent = MapServer.getFeedback();
		assertEquals(records + 2, sent.size());
		JSONObject first = sent.get(records);
		JSONObject second = sent.get(records + 1);
		// Both records have type 0, and a blank contact is sent as an empty string.
		assertEquals("0|" + name + "|the map of B1 is old|me@example.com", first.getString("type") + "|"
				+ first.getString("user_name") + "|" + first.getString("content") + "|" + first.getString("contact"));
		assertEquals("0|" + name + "|more shops please|", second.getString("type") + "|"
				+ second.getString("user_name") + "|" + second.getString("content") + "|" + second.getString("contact"));
		assertEquals(feedback.getString(R.string.msg_et_feedback_success), ShadowToast.getTextOfLatestToast());
		// Each accepted feedback adds POINT_FEEDBACK to the cached total.
		assertEquals(points + 2 * GlobalCache.POINT_FEEDBACK, GlobalCache.g_pointTotal);
	}

	@Test
	public void feedbackFailureNoNetworkAndPointsOnAFailingServer() throws Exception {
		SettingActivity menu = openMenu(AppRun.startApp());
		String name = newName();
		register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), name, "pw", "13800000001");
		click(menu, R.id.id_tv_feedback);
		FeedbackActivity feedback = AppRun.next(menu, FeedbackActivity.class);
		int records = MapServer.getFeedback().size();
		int toasts = ShadowToast.shownToastCount();
		AppRun.setNetwork(-1);
		feedback.etContent.setText("no network here");
		click(feedback, R.id.btn_submit);
		AppRun.waitFor("the toast", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals(feedback.getString(R.string.toast_msg_no_network), ShadowToast.getTextOfLatestToast());
		assertEquals(records, MapServer.getFeedback().size());

		// a server that fails every request: the account keeps this run's points (start 1, register 30)
		AppRun.setNetwork(ConnectivityManager.TYPE_WIFI);
		AppRun.withFailingServer(() -> {
			click(feedback, R.id.btn_submit);
			AppRun.waitFor("the toast", () -> ShadowToast.shownToastCount() > toasts + 1);
			click(menu, R.id.id_tv_account);
			assertUserInfo(AppRun.next(menu, UserInfoActivity.class), name, "13800000001", "31", R.string.user_rank_100);
		});
		assertEquals(feedback.getString(R.string.msg_et_feedback_fail), ShadowToast.getTextOfLatestToast());
		// Failed feedback keeps the typed text; a success clears it.
		assertEquals("no network here", feedback.etContent.getText().toString());

		// the server back, with 100 points earned elsewhere: its total and the 31 unsent
		MapServer.getAccounts().get(name).point = 100;
		click(menu, R.id.id_tv_account);
		// 131 ranks as user_rank_1000, while 31 ranks as user_rank_100.
		assertUserInfo(AppRun.next(menu, UserInfoActivity.class), name, "13800000001", "131", R.string.user_rank_1000);
	}

	private static int names = 0;

	private static String newName() {
		return "user" + System.nanoTime() + "n" + (names++) + "@example.com";
	}

	private static SettingActivity openMenu(MainActivity main) throws Exception {
		click(main, R.id.btn_setting);
		return AppRun.next(main, SettingActivity.class);
	}

	/**
	 * performClick runs the listener at once. Callers wait for anything that arrives later.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Reads the same preferences file that the login test clears.
	 */
	private static SharedPreferencesHelper prefs() {
		return new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "FunAirportConfig");
	}

	private static void fill(RegisterActivity register, String name, String password, String confirm, String phone) {
		register.accountEdit.setText(name);
		register.passwordEdit.setText(password);
		register.passwordConfirmEdit.setText(confirm);
		register.phoneEdit.setText(phone);
	}

	/**
	 * The password is typed twice so the confirmation matches. The phone must reach both the
	 * server and the PhoneNum preference.
	 */
	private static UserInfoActivity register(RegisterActivity register, String name, String password, String phone)
			throws Exception {
		fill(register, name, password, password, phone);
		click(register, R.id.btn_register);
		UserInfoActivity info = AppRun.next(register, UserInfoActivity.class);
		assertEquals(phone, MapServer.getAccounts().get(name).phone);
		assertEquals(name, prefs().getValue("AccountName"));
		assertEquals(phone, prefs().getValue("PhoneNum"));
		return info;
	}

	/**
	 * There is no wait here, so the refusal must show during the click.
	 */
	private static void assertRefused(RegisterActivity register, String name, String password, String confirm,
			String phone, int message, EditText focused) {
		fill(register, name, password, confirm, phone);
		click(register, R.id.btn_register);
		assertEquals(register.getString(message), ShadowToast.getTextOfLatestToast());
		assertTrue(focused.isFocused());
	}

	/**
	 * The four fields are joined with |, so one failed assertion shows them all.
	 */
	private static void assertUserInfo(UserInfoActivity info, String name, String phone, String point, int rank) {
		assertEquals(name + "|" + phone + "|" + point + "|" + info.getString(rank),
				text(info, R.id.tv_account) + "|" + text(info, R.id.tv_phone) + "|" + text(info, R.id.tv_point) + "|"
						+ text(info, R.id.tv_rank));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The toast count is taken before the click, so the wait sees only this submit's toast.
	 * Success clears the content field.
	 */
	private static void submit(FeedbackActivity feedback, String content, String contact) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		feedback.etContent.setText(content);
		feedback.etContact.setText(contact);
		click(feedback, R.id.btn_submit);
		AppRun.waitFor("the feedback toast", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("", feedback.etContent.getText().toString());
	}

	/**
	 * TextView subclasses return their text plus a newline. Groups join their children depth
	 * first, and other views add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
