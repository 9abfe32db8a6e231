/*
 * End-to-end tests of the GROUP tab against the server's data for one user. They check how groups,
 * vehicles, plates, statuses and icons are shown; reload from the title bar when online, offline
 * and on a server error; single-tap selection and its survival across tabs; the detail screen
 * opened from the status area, from a double tap and with an address; the map icon while
 * monitoring; and the quit prompt on back.
 */
package com.synedex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.synedex.baidu.model.DeviceGroup;

import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 4: the group list (GROUP tab) against the stand-in server's data for user demo. */
@Config(qualifiers = "w480dp-h1200dp")
public class GroupListTest extends AppTestBase {
	/** Logs in as demo and waits until the list is loaded, the statuses are in and no request is out. */
	private ECarGroupActivity loaded() throws Exception {
		// The wait below checks that all four requests have ended, so each test starts with no
		// reply still on the way.
		login("demo", "demo123");
		ECarGroupActivity group = ECarGroupActivity.getInstance();
		// the update check (register) started after the list has answered too, and the customer
		// info request it sends again
		waitFor(() -> group.getGroups() != null && !group.progressDialog.isShowing() && group.registerRequest == null
				&& group.userInfoRequest == null);
		// The returned activity is the GROUP tab instance, which the tests read state from
		// directly.
		return group;
	}

	/** The list's row showing the vehicle with that name. */
	private static View row(ECarGroupActivity group, String name) {
		ExpandableListView list = group.getExpandableListView();
		// Idling first lays out any pending adapter changes before the children are searched.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt sees only rows that are laid out, which the tall screen qualifier makes all
		// of them.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.tv_carName);
			// Group header rows have no tv_carName, so the null check skips them.
			if (text != null && text.getText().toString().equals(name))
				return list.getChildAt(i);
		}
		// The error names the missing vehicle, which makes a layout or data change easy to spot.
		throw new AssertionError("no row " + name);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(ECarGroupActivity group, View row) {
		ExpandableListView list = group.getExpandableListView();
		// The row is converted to its flat position and item id, as a real click would pass them,
		// so the child click handler gets the right vehicle.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// Idling lets the rebinding that a selection triggers finish before the next row lookup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ECarGroupDetailActivity openStartedDetail(ECarMain main) {
		// The detail is started from ECarMain rather than from the GROUP tab, so the intent is
		// taken from main.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ECarGroupDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ECarGroupDetailActivity.class, intent).setup().get();
	}

	private static void backKey(ECarMain main) {
		// Only a key-down is dispatched, and that is enough for ECarMain to react to back in these
		// tests.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsGroupsVehiclesAndStatuses() throws Exception {
		ECarGroupActivity group = loaded();
		// the list as shown: the default group and the server's groups, each expanded, vehicles by status
		ExpandableListView list = group.getExpandableListView();
		StringBuilder shown = new StringBuilder();
		// Header rows are written in brackets and vehicle rows by name, giving a flat transcript
		// of the expanded list in its shown order.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView header = list.getChildAt(i).findViewById(R.id.parent_group);
			shown.append(header != null ? "[" + header.getText() + "]" : text(list.getChildAt(i), R.id.tv_carName)).append(';');
		}
		// Every group is expanded, otherwise the vehicle names would be missing from the
		// transcript.
		assertEquals("[Default group];Car 01;[Trucks];Truck 01;Truck 02;[Vans];Van 01;Van 02;", shown.toString());
		// name -> plate, status text, status icon (index in groupIcons)
		String[][] rows = { { "Car 01", "B-13579", "Not online", "0" }, { "Truck 01", "B-12345", "Moving", "2" },
				{ "Truck 02", "B-67890", "Stopped", "1" }, { "Van 01", "No plate number", "Offline", "3" },
				{ "Van 02", "B-24680", "Invalid", "4" } };
		for (String[] r : rows) {
			View row = row(group, r[0]);
			assertEquals(r[1], text(row, R.id.tv_carNum));
			assertEquals(r[2], text(row, R.id.tv_car_state));
			// assertSame requires the row to use the exact instance held in groupIcons, not an
			// equal drawable.
			assertSame(group.groupIcons[Integer.parseInt(r[3])], row.findViewById(R.id.car_icon).getBackground());
		}
	}

	@Test
	public void reloadFromTheTitleBarAndOfflineDialog() throws Exception {
		ECarGroupActivity group = loaded();
		ECarMain main = ECarMain.getInstance();
		// The old list reference is kept, because a finished reload must replace the list object,
		// and the wait compares the two by identity.
		LinkedList<DeviceGroup> before = group.getGroups();
		View reload = main.findViewById(R.id.bt_title_right_inner);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals("Map", ((TextView) main.findViewById(R.id.bt_title_right)).getText().toString());
		reload.performClick();
		// The progress dialog is shown by the click itself, before any reply arrives.
		assertTrue(group.progressDialog.isShowing());
		waitFor(() -> group.getGroups() != before && !group.progressDialog.isShowing());
		// Three groups: the default group, Trucks and Vans.
		assertEquals(3, group.getGroups().size());
		assertEquals("Moving", text(row(group, "Truck 01"), R.id.tv_car_state));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the reload must stop before anything is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		// server.requests counts every request the server received, so an unchanged count proves
		// that nothing was sent.
		int sent = server.requests.get();
		LinkedList<DeviceGroup> loadedList = group.getGroups();
		reload.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No network", shadowOf(dialog).getTitle().toString());
		assertEquals(sent, server.requests.get());
		// The same list object remains, so the offline reload neither cleared nor replaced the
		// data.
		assertSame(loadedList, group.getGroups());
	}

	@Test
	public void tapOnAVehicleSelectsIt() throws Exception {
		ECarGroupActivity group = loaded();
		// Truck 02 is device 102 and is valid. Van 02 is device 104 and is not valid.
		tap(group, row(group, "Truck 02"));
		assertEquals(102, group.getSelectedDeviceId());
		assertTrue(group.isSelectedValid());
		tap(group, row(group, "Van 02"));
		assertEquals(104, group.getSelectedDeviceId());
		assertFalse(group.isSelectedValid());

		// the selection survives a visit to the map: the GROUP tab is reused
		ECarMain main = ECarMain.getInstance();
		// The left title button brings back the GROUP tab, which must be the same instance still
		// holding 104.
		main.switchTab(MainTab.MAP);
		main.findViewById(R.id.bt_title_left).performClick();
		assertSame(group, ECarGroupActivity.getInstance());
		assertEquals(104, group.getSelectedDeviceId());
	}

	@Test
	public void detailFromStatusAreaAndDoubleTap() throws Exception {
		ECarGroupActivity group = loaded();
		ECarMain main = ECarMain.getInstance();
		// The status area opens the detail directly, without a double tap.
		row(group, "Van 01").findViewById(R.id.car_status).performClick();
		ECarGroupDetailActivity detail = openStartedDetail(main);
		assertEquals("Van 01", ((TextView) detail.findViewById(R.id.devicename)).getText().toString());
		assertEquals("358899050000103", ((TextView) detail.findViewById(R.id.devicenameImei)).getText().toString());
		assertEquals("Yes", ((TextView) detail.findViewById(R.id.boolean_deviceeffc)).getText().toString());
		assertEquals("No plate number", ((TextView) detail.findViewById(R.id.license_name)).getText().toString());
		assertEquals("GT02", ((TextView) detail.findViewById(R.id.device_model)).getText().toString());
		// With no address given, the address row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.device_address).getVisibility());
		assertEquals("Back", ((TextView) detail.findViewById(R.id.titleBack)).getText().toString());

		// double tap on another row: two presses within the double-tap time
		View child = row(group, "Van 02").findViewById(R.id.child_list);
		// The presses are at t and t+150 ms, and 150 ≤ 500, so the second ACTION_DOWN opens the
		// detail. The ACTION_UP in between is not counted.
		long t = SystemClock.uptimeMillis();
		child.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		child.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		child.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
		detail = openStartedDetail(main);
		assertEquals("Van 02", ((TextView) detail.findViewById(R.id.devicename)).getText().toString());
		assertEquals("No", ((TextView) detail.findViewById(R.id.boolean_deviceeffc)).getText().toString());
		assertEquals("B-24680", ((TextView) detail.findViewById(R.id.license_name)).getText().toString());

		// with an address passed, the address rows show it
		group.openDetail(101, "6008 Shennan Avenue");
		detail = openStartedDetail(main);
		// Only device 101 and an address were passed, and the detail still shows that device's
		// name from the loaded data.
		assertEquals("Truck 01", ((TextView) detail.findViewById(R.id.devicename)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.device_address).getVisibility());
		assertEquals("6008 Shennan Avenue", ((TextView) detail.findViewById(R.id.device_address)).getText().toString());
	}

	@Test
	public void mapIconJumpsToTheMapWhileMonitoring() throws Exception {
		ECarGroupActivity group = loaded();
		ECarMain main = ECarMain.getInstance();
		// the user starts monitoring all vehicles, then goes back to the list
		main.findViewById(R.id.toolbar_car_monitoring).performClick();
		assertTrue(main.isCurrentTab(MainTab.MAP));
		backKey(main);
		assertTrue(main.isCurrentTab(MainTab.GROUP));
		View icon = row(group, "Truck 02").findViewById(R.id.rl_carMap);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The click both switches to the map and selects the row's vehicle, with its valid flag.
		icon.performClick();
		assertTrue(main.isCurrentTab(MainTab.MAP));
		assertEquals(102, group.getSelectedDeviceId());
		assertTrue(group.isSelectedValid());
	}

	@Test
	public void backOnGroupAsksToQuit() throws Exception {
		loaded();
		ECarMain main = ECarMain.getInstance();
		backKey(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(dialog).getTitle().toString());
		assertEquals("Quit the application?", shadowOf(dialog).getMessage().toString());
		// Negative only closes the prompt, and positive finishes ECarMain.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		backKey(main);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void serverErrorShowsTheErrorDialogWithoutReloading() throws Exception {
		ECarGroupActivity group = loaded();
		// From here on every request fails with status 500.
		server.failStatus = 500;
		int sent = server.requests.get();
		ECarMain.getInstance().findViewById(R.id.bt_title_right_inner).performClick();
		// both failures handled (the customer info request is dropped when it fails)
		waitFor(() -> group.errorDialog.isShowing() && group.userInfoRequest == null);
		// no reload loop: the reload's two requests, nothing sent again, no progress shown again
		assertEquals(2, server.requests.get() - sent);
		// The progress dialog is already gone, so the failure did not start a second load.
		assertFalse(group.progressDialog.isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog is the group tab's own error dialog, so a second error dialog was not
		// built for the other failure.
		assertSame(group.errorDialog, dialog);
		assertEquals("Could not read the vehicle data.", shadowOf(dialog).getMessage().toString());
	}
}
