/*
 * End-to-end tests of three behaviours. A switch file on external storage decides whether
 * ECarMain's options menu offers the LogActivity settings, whose choices must be saved and
 * applied. Lost connectivity makes login, reload and list taps show the wireless settings prompt.
 * Screen-off and screen-on broadcasts stop and restart the all-vehicle polling, counted through
 * protocol log lines.
 */
package com.synedex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;

import com.synedex.baidu.utils.LogActivity;
import com.synedex.baidu.utils.LogTag;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Issue 10: the debug log settings, the no-network prompts and pausing the polling while the screen is off. */
public class DeviceSettingsTest extends AppTestBase {

	/** Writes CoomixSetting where ECarMain reads it and returns the log item of the menu it builds, or null. */
	private static MenuItem logItem(ECarMain main, String setting) throws Exception {
		// The file is rewritten before each menu build, so each call sees only the given setting.
		Files.write(new File(Environment.getExternalStorageDirectory(), "CoomixSetting").toPath(),
				setting.getBytes(StandardCharsets.UTF_8));
		RoboMenu menu = new RoboMenu(main);
		// The menu is built directly on a fresh RoboMenu, so every call starts from an empty menu.
		main.onCreateOptionsMenu(menu);
		// The item is looked up by the string id R.string.main_menu_log. The result is null when
		// the menu has no such item, which the assertions expect for every setting except
		// DEBUG=ON.
		return menu.findItem(R.string.main_menu_log);
	}

	private static void setNetwork(NetworkInfo info) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo means no active network. The tests pass it to go offline and later
		// restore the saved info.
		shadowOf(connectivity).setActiveNetworkInfo(info);
	}

	/** Presses the prompt's button and returns the activity it started, or null. */
	private static Intent answerPrompt(Activity activity, int button) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// The message check ties each press to the no-network prompt rather than to some other
		// dialog that is showing.
		assertEquals(activity.getString(R.string.network_setting_confirm), String.valueOf(shadowOf(prompt).getMessage()));
		prompt.getButton(button).performClick();
		// Idling runs the button's posted work before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent, so each prompt is checked only against what
		// its own button started. Nothing started gives null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int allVehicleRequests() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogTag.ECarProtocol.toString()))
			n += item.msg.equals("AllDeviceTrack sendData") ? 1 : 0;
		return n;
	}

	@Test
	public void debugFileOpensLogSettingsThatAreSaved() throws Exception {
		ECarMain main = login("demo", "demo123");
		// DEBUG=OFF, and a file without a DEBUG line, both keep the item out of the menu.
		assertNull(logItem(main, "DEBUG=OFF"));
		assertNull(logItem(main, "LOG=ON"));
		MenuItem item = logItem(main, "DEBUG=ON");
		assertNotNull(item);
		main.onOptionsItemSelected(item);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());

		File logFile = new File(ECarApp.getInstance().getLogger().getLogPath());
		// Old content is written first so that the delete option can be seen to empty the file.
		Files.write(logFile.toPath(), "old lines".getBytes(StandardCharsets.UTF_8));
		LogActivity settings = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
		ListView tags = settings.getListView();
		// The list has one row per LogTag before MAX_LOG_TAG.
		assertEquals(LogTag.MAX_LOG_TAG.ordinal(), tags.getAdapter().getCount());
		// Clicking the DownFile row turns that tag off, which the saved preferences and the logger
		// then show.
		tags.performItemClick(null, LogTag.DownFile.ordinal(), LogTag.DownFile.ordinal());
		((CheckBox) settings.findViewById(R.id.log_savefile)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.log_deletefile)).setChecked(true);
		settings.findViewById(R.id.log_save).performClick();

		assertTrue(settings.isFinishing());
		SharedPreferences prefs = settings.getSharedPreferences("LogUtils", Context.MODE_PRIVATE);
		// Each default is the opposite of the expected value, so a key missing from the saved
		// preferences fails its assertion.
		assertFalse(prefs.getBoolean(LogTag.DownFile.toString(), true));
		assertTrue(prefs.getBoolean(LogTag.ECarMain.toString(), true));
		assertTrue(prefs.getBoolean("OutputToFile", false));
		assertFalse(ECarApp.getInstance().getLogger().isTagEnabled(LogTag.DownFile));
		// deleted, then opened afresh for the new lines
		assertEquals(0, logFile.length());
		ECarApp.getInstance().getLogger().debug(LogTag.ECarMain, "to the file");
		// The file was emptied and reopened, so it now holds only lines logged after the save.
		assertTrue(new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8).contains("to the file"));
	}

	@Test
	public void offlinePromptsOpenWirelessSettings() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original info is kept so the test can go back online in the middle.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		setNetwork(null);
		LoginActivity login = submitLogin("demo", "demo123");
		// Cancel on the login prompt starts nothing, and a second click shows the prompt again.
		assertNull(answerPrompt(login, AlertDialog.BUTTON_NEGATIVE));
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, answerPrompt(login, AlertDialog.BUTTON_POSITIVE).getAction());

		setNetwork(online);
		ECarMain main = login("demo", "demo123");
		ECarGroupActivity group = ECarGroupActivity.getInstance();
		// The wait lets the list load and any map request end before the network is cut, so the
		// offline checks see only user actions.
		waitFor(() -> group.getGroups() != null && group.mapRequest == null);
		setNetwork(null);
		// Reload from the title bar, and then a tap on a row of the group list, must each meet the
		// offline prompt.
		main.findViewById(R.id.bt_title_right_inner).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, answerPrompt(main, AlertDialog.BUTTON_POSITIVE).getAction());
		// Position 1 is the first vehicle row, directly under the default group's header.
		group.getExpandableListView().performItemClick(null, 1, 0);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, answerPrompt(group, AlertDialog.BUTTON_POSITIVE).getAction());
		// -1 shows that the offline tap selected nothing.
		assertEquals(-1, group.getSelectedDeviceId());
	}

	@Test
	public void noPollingWhileTheScreenIsOff() throws Exception {
		ECarMain main = login("demo", "demo123");
		ECarGroupActivity group = ECarGroupActivity.getInstance();
		waitFor(() -> group.getGroups() != null && group.mapRequest == null);
		// The right title button opens the map tab, where the all-vehicle polling starts.
		main.findViewById(R.id.bt_title_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ECarMapActivity.getInstance());
		// Counts are relative to before, so the requests sent during login and loading do not
		// matter.
		int before = allVehicleRequests();
		// Advancing the clock 10 s must yield exactly one more request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(before + 1, allVehicleRequests());

		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// After screen off, 60 s of clock time bring no request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(before + 1, allVehicleRequests());
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Screen on sends one request right away, and the next one follows within the next 10 s of
		// clock time.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 2, allVehicleRequests());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(before + 3, allVehicleRequests());
	}
}
