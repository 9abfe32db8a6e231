/*
 * Robolectric tests that drive the logged-in app through its settings surfaces: the map's
 * refresh-interval dialog, the zoom buttons, the map-layer menu item, and the More tab's account,
 * settings and about screens. The helpers pass the login and splash screens to reach the main
 * screen, then open the map in all-vehicles monitoring and wait for its first pass. Tests click
 * views and idle the main looper so that posted work runs before they assert. To check that a
 * value persists, a test reads the default preferences or the "SysParam" file, destroys the main
 * screen, logs in again and checks that the fresh screen uses the saved value.
 */
package com.synedex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTestBase {

	private static void idle() {
		// Runs every task that is due on the main looper now. Clicks that post work need this
		// before their effects can be asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		// The cast throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		// The app-wide default preferences, where the tests look for "pref_time_Interval" and
		// "track_time_Interval".
		return PreferenceManager.getDefaultSharedPreferences(ECarApp.getInstance());
	}

	private static SharedPreferences sysParam() {
		// Mode 0 is MODE_PRIVATE. This file is where the tests read "level", "MapMode" and
		// "AutoLogin".
		return ECarApp.getInstance().getSharedPreferences("SysParam", 0);
	}

	/** As AppTestBase.login, with the auto-login box as given; keeps the main screen's controller. */
	private static ActivityController<ECarMain> start(String user, String password, boolean auto) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_user)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(auto);
		login.findViewById(R.id.bt_login).performClick();
		SplashActivity splash = followSplash(login, null);
		// Hands the splash's result code and intent back to the login screen as the answer to its
		// request. Only after this does login start the main screen whose intent is read below.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		// Returns the controller, not the activity, so a test can later call pause, stop and
		// destroy and check what those steps save.
		return Robolectric.buildActivity(ECarMain.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	/** Monitors all vehicles from the toolbar once the list is loaded; waits for the first pass. */
	private static ECarMapActivity openMap(ECarMain main) throws Exception {
		// The monitoring button is only clicked once the group list has arrived.
		waitFor(() -> ECarGroupActivity.getInstance().getGroups() != null);
		main.findViewById(R.id.toolbar_car_monitoring).performClick();
		ECarMapActivity map = ECarMapActivity.getInstance();
		// The first pass counts as done when the device overlay exists and has a focused item.
		// Callers read the timer text only after this.
		waitFor(() -> map.deviceOverlay != null && map.deviceOverlay.getFocus() != null);
		return map;
	}

	/** Opens the interval dialog, checks the ticked row, and picks the row of the given seconds. */
	private static void pickInterval(ECarMapActivity map, int ticked, String seconds) {
		map.findViewById(R.id.bt_singer_dialog).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] values = map.getResources().getStringArray(R.array.track);
		// R.array.track holds the rows as second counts in strings. The checked row's string is
		// parsed, so ticked 10 means the row whose entry is "10" must be checked.
		assertEquals(ticked, Integer.parseInt(values[dialog.getListView().getCheckedItemPosition()]));
		// The row to click is the string's index in that array, so seconds must match an entry
		// exactly.
		shadowOf(dialog).clickOnItem(java.util.Arrays.asList(values).indexOf(seconds));
		idle();
	}

	/** Opens a list preference's dialog and picks an entry. */
	private static void pickRow(ListView rows, int row, int entry) {
		// The preference's dialog exists only after the looper idles. The entry is clicked after
		// that, and the looper is idled again so the change's work runs.
		shadowOf(rows).performItemClick(row);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		idle();
	}

	/** The activity the app started last, checked to be of the given class. */
	private static Intent started(Activity from, Class<?> cls) {
		// Takes the next start from the shadow's queue, so each call consumes one start. If
		// nothing was started, intent is null and the component check throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static ECarMoreActivity openMore(ECarMain main) {
		main.findViewById(R.id.toolbar_car_more).performClick();
		idle();
		// The More tab runs as a child activity in the main screen's LocalActivityManager, keyed
		// by MainTab.MORE's string.
		return (ECarMoreActivity) main.getLocalActivityManager().getActivity(MainTab.MORE.toString());
	}

	@Test
	public void intervalDialogRestartsAllTrackingAndTheNextStartUsesIt() throws Exception {
		ActivityController<ECarMain> c = start("demo", "demo123", false);
		ECarMapActivity map = openMap(c.get());
		// Right after the first pass the countdown shows "9 ", trailing space included.
		assertEquals("9 ", text(map, R.id.tv_timer));
		// While all vehicles are monitored, 10 must be ticked. Picking 30 saves "30" and restarts
		// the countdown at "29 ", and one simulated second later it reads "28 ".
		pickInterval(map, 10, "30");
		assertEquals("30", prefs().getString("pref_time_Interval", null));
		assertEquals("29 ", text(map, R.id.tv_timer));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("28 ", text(map, R.id.tv_timer));
		// Stopped: saved under the same key, nothing restarts.
		c.get().findViewById(R.id.bt_title_right).performClick();
		assertEquals(MonitorMode.StopAllMonitorMode, c.get().getMonitorMode());
		// 30 is now the ticked row, because it was just saved.
		pickInterval(map, 30, "60");
		assertEquals("60", prefs().getString("pref_time_Interval", null));
		assertFalse(prefs().contains("track_time_Interval"));
		// While stopped the timer text is empty, so no countdown is running.
		assertEquals("", text(map, R.id.tv_timer));
		c.pause().stop().destroy();

		// A fresh login and map count down from "59 ", so the 60 saved while stopped is used on
		// the next start.
		assertEquals("59 ", text(openMap(start("demo", "demo123", false).get()), R.id.tv_timer));
	}

	@Test
	public void intervalDialogInSingleModesSavesTheTrackInterval() throws Exception {
		ECarMain main = login("demo", "demo123");
		waitFor(() -> ECarGroupActivity.getInstance().getGroups() != null);
		ExpandableListView list = ECarGroupActivity.getInstance().getExpandableListView();
		// Selects the first vehicle of the first group by its flat list position before tracking.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		main.findViewById(R.id.toolbar_car_tracking).performClick();
		idle();
		ECarMapActivity map = ECarMapActivity.getInstance();
		assertEquals(MonitorMode.SingleMonitorMode, main.getMonitorMode());
		// In single tracking the dialog also starts with 10 ticked, and picking 60 restarts the
		// countdown at "59 ".
		pickInterval(map, 10, "60");
		assertEquals("59 ", text(map, R.id.tv_timer));
		main.findViewById(R.id.bt_title_right).performClick();
		assertEquals(MonitorMode.StopSingleMonitory, main.getMonitorMode());
		pickInterval(map, 60, "20");
		// While single tracking is stopped, the choice goes to "track_time_Interval" and
		// "pref_time_Interval" stays absent, so the two modes keep separate keys.
		assertEquals("20", prefs().getString("track_time_Interval", null));
		assertFalse(prefs().contains("pref_time_Interval"));
		main.findViewById(R.id.bt_title_right).performClick();
		idle();
		// Restarting uses the 20 just saved, so the countdown starts at "19 ".
		assertEquals("19 ", text(map, R.id.tv_timer));
	}

	@Test
	public void zoomButtonsStayWithinTheMapLimitsAndTheLevelIsRestored() throws Exception {
		ActivityController<ECarMain> c = start("demo", "demo123", false);
		ECarMapActivity map = openMap(c.get());
		MapView mapView = (MapView) map.findViewById(R.id.track_map);
		// Lets 300 ms of posted map work run before reading the starting zoom of 16.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(16, mapView.getZoomLevel());
		for (int i = 0; i < 3; i++) {
			map.findViewById(R.id.bt_zoom_up).performClick();
		}
		// Three taps from 16 reach getMaxZoomLevel(), where the up button is shown selected.
		assertEquals(mapView.getMaxZoomLevel(), mapView.getZoomLevel());
		assertTrue(map.findViewById(R.id.bt_zoom_up).isSelected());
		for (int i = 0; i < 16; i++) {
			map.findViewById(R.id.bt_zoom_down).performClick();
		}
		// Sixteen taps would pass the lowest level, but the zoom stops at 3 and the down button is
		// selected.
		assertEquals(3, mapView.getZoomLevel());
		assertTrue(map.findViewById(R.id.bt_zoom_down).isSelected());
		map.findViewById(R.id.bt_zoom_up).performClick();
		assertFalse(map.findViewById(R.id.bt_zoom_up).isSelected());
		c.pause().stop();
		// Pause and stop alone have already saved level 4 under "level" before destroy runs.
		assertEquals(4, sysParam().getInt("level", -1));
		c.destroy();

		map = openMap(start("demo", "demo123", false).get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(4, ((MapView) map.findViewById(R.id.track_map)).getZoomLevel());
	}

	@Test
	public void mapLayerItemFlipsTitleAndFlagAndIsSavedAsMapMode() throws Exception {
		ActivityController<ECarMain> c = start("demo", "demo123", false);
		ECarMapActivity map = openMap(c.get());
		c.get().openOptionsMenu();
		Menu menu = shadowOf(c.get()).getOptionsMenu();
		// The item is looked up by the string resource id, which serves as its item id.
		MenuItem item = menu.findItem(R.string.car_map_mode);
		// The title names the layer the item switches to: satellite while the map layer is shown,
		// and the map once it has been selected.
		assertEquals(map.getString(R.string.main_menu_setallite), item.getTitle());
		c.get().onOptionsItemSelected(item);
		assertEquals(map.getString(R.string.main_menu_map), item.getTitle());
		assertFalse(map.isMapMode());
		// Reads the MapView's private "satellite" field to confirm the switch reached the view
		// itself.
		assertTrue((Boolean) ReflectionHelpers.getField(map.findViewById(R.id.track_map), "satellite"));
		c.pause().stop().destroy();
		// The read defaults to true, so a missing "MapMode" key fails this check.
		assertFalse(sysParam().getBoolean("MapMode", true));

		map = openMap(start("demo", "demo123", false).get());
		assertFalse(map.isMapMode());
		assertTrue((Boolean) ReflectionHelpers.getField(map.findViewById(R.id.track_map), "satellite"));
	}

	@Test
	public void moreTabAccountShowsTheUsersNameIdAndType() throws Exception {
		// Each row gives the login user, the password, and the name, id and type the account
		// screen must show.
		String[][] users = { { "demo", "demo123", "Demo Logistics", "1001", "End user" },
				{ "dealer", "dealer456", "Dealer Motors", "2002", "Dealer" },
				// a name wider than 26 is cut after 26 characters
				{ "fleet", "fleet789", "Northern Freight Logistics...", "3003", "End user" } };
		for (String[] u : users) {
			ActivityController<ECarMain> c = start(u[0], u[1], false);
			ECarMain main = c.get();
			// Waits until the group screen has the customer name. The next test shows the account
			// screen's name is empty without it.
			waitFor(() -> ECarGroupActivity.getInstance().getCustomName() != null);
			ECarMoreActivity more = openMore(main);
			assertEquals(main.getString(R.string.setting), text(main, R.id.tv_title));
			more.findViewById(R.id.more_account).performClick();
			// The account screen's start is queued on the main screen, not on the More child.
			Intent intent = started(main, ECarAccountActivity.class);
			ECarAccountActivity account = Robolectric.buildActivity(ECarAccountActivity.class, intent).setup().get();
			assertEquals(u[2], text(account, R.id.user_name));
			assertEquals(u[3], text(account, R.id.user_id));
			assertEquals(u[4], text(account, R.id.user_type));
			// The title's left button takes the More tab back to the group tab.
			main.findViewById(R.id.bt_title_left).performClick();
			assertTrue(main.isCurrentTab(MainTab.GROUP));
			c.pause().stop().destroy();
		}
	}

	@Test
	public void accountOpenedBeforeTheCustomerInfoArrivesShowsNoName() throws Exception {
		// Login is done in separate steps so the server can be set to fail between the splash and
		// the main screen.
		LoginActivity login = submitLogin("demo", "demo123");
		SplashActivity splash = followSplash(login, null);
		// the main screen's requests get no answer, so the customer info never arrives
		server.failStatus = 500;
		ECarMain main = openMain(login, splash);
		openMore(main).findViewById(R.id.more_account).performClick();
		Intent intent = started(main, ECarAccountActivity.class);
		ECarAccountActivity account = Robolectric.buildActivity(ECarAccountActivity.class, intent).setup().get();
		assertEquals("", text(account, R.id.user_name));
	}

	@Test
	public void logoutClearsAutoLoginAndShowsTheLoginForm() throws Exception {
		ECarMain main = start("demo", "demo123", true).get();
		// A ticked auto-login box at login is saved as "AutoLogin" true.
		assertTrue(sysParam().getBoolean("AutoLogin", false));
		ECarMoreActivity more = openMore(main);
		more.findViewById(R.id.more_account).performClick();
		// The account screen is started for a result, so its request comes from the for-result
		// queue and not through started().
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ECarAccountActivity.class.getName(), request.getComponent().getClassName());
		ECarAccountActivity account = Robolectric.buildActivity(ECarAccountActivity.class, request).setup().get();
		// The account's login button finishes the account screen and clears "AutoLogin".
		account.findViewById(R.id.bt_account_login).performClick();
		assertTrue(account.isFinishing());
		assertFalse(sysParam().getBoolean("AutoLogin", true));
		// The result goes to the More child, after which the main screen finishes and starts the
		// login screen.
		shadowOf(more).receiveResult(request, shadowOf(account).getResultCode(), null);
		assertTrue(main.isFinishing());
		Intent next = started(main, LoginActivity.class);
		shadowOf(main).clearNextStartedActivities();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertFalse(login.isFinishing());
		// The form keeps the user name, the box is unticked, and nothing is started, so no
		// automatic login follows.
		assertEquals("demo", text(login, R.id.et_login_user));
		assertFalse(((CheckBox) login.findViewById(R.id.cb_auto_login)).isChecked());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void settingsListsUpdateTheRunningTrackerAndTheSavedValue() throws Exception {
		ECarMain main = login("demo", "demo123");
		ECarMapActivity map = openMap(main);
		openMore(main).findViewById(R.id.more_setting).performClick();
		Intent intent = started(main, ECarSetttingActivity.class);
		ECarSetttingActivity settings = Robolectric.buildActivity(ECarSetttingActivity.class, intent).setup().get();
		ListView rows = settings.getListView();
		// The first row's fourth entry is 60 seconds, which the running monitor takes at once and
		// restarts at "59 ".
		pickRow(rows, 0, 3);
		assertEquals(60, main.getPrefInterval());
		assertEquals("59 ", text(map, R.id.tv_timer));
		// The second row sets the track interval to 120 and leaves the running all-vehicles
		// countdown alone.
		pickRow(rows, 1, 4);
		assertEquals(120, main.getTrackInterval());
		assertEquals(60, main.getPrefInterval());
		assertEquals("59 ", text(map, R.id.tv_timer));
		shadowOf(rows).performItemClick(2);
		// The third row opens the system's wireless settings instead of a dialog.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
	}

	@Test
	public void aboutShowsTheManifestVersionName() throws Exception {
		ECarMain main = login("demo", "demo123");
		openMore(main).findViewById(R.id.more_about).performClick();
		Intent intent = started(main, ECarAboutActivity.class);
		ECarAboutActivity about = Robolectric.buildActivity(ECarAboutActivity.class, intent).setup().get();
		// versionName in src/main/AndroidManifest.xml
		assertEquals(about.getString(R.string.about_version) + " V1.0", text(about, R.id.about_version));
	}
}
