/*
 * Exercises the MAP tab in monitoring mode against demo's three reporting vehicles. openMap logs
 * in, opens the map and waits until three markers are placed and the popup shows the first
 * vehicle; it sets main and map, so every test calls it first. Tests then drive the map through
 * clicks, touch events, the options menu and the main looper's clock. nextFetch runs the 10-second
 * refresh countdown and waits until the new list is fully placed, and pixels and centredOn compare
 * projected marker positions with the map centre.
 */
package com.synedex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.synedex.baidu.model.CarInfo;
import com.synedex.baidu.model.DeviceGroup;

import java.time.Duration;
import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: the MAP tab monitoring all of demo's vehicles (101, 102, 103 report positions). */
public class MapMonitorTest extends AppTestBase {
	/**
	 * Set by openMap and shared by all helpers.
	 */
	private ECarMain main;
	private ECarMapActivity map;

	/** Logs in as demo, opens MAP with the given button and waits for the popup on the first vehicle. */
	private void openMap(int button) throws Exception {
		main = login("demo", "demo123");
		waitFor(() -> ECarGroupActivity.getInstance().getGroups() != null);
		main.findViewById(button).performClick();
		map = ECarMapActivity.getInstance();
		// Three markers and the first vehicle's name in the popup mean the first fetch has been
		// placed.
		waitFor(() -> map.deviceOverlay != null && map.deviceOverlay.size() == 3
				&& text(map.popupView, R.id.ecar_name_value).equals("Truck 01"));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private String mapText(int id) {
		// Reads from the whole window, because the timer and title views are not inside the popup.
		return text(map.getWindow().getDecorView(), id);
	}

	private static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.tv_info_explain);
	}

	private Point pixels(int item) {
		// Projects the marker's geographic point to screen pixels; passing null makes the
		// projection return a new Point.
		return map.mapView.getProjection().toPixels(map.deviceOverlay.getItem(item).getPoint(), null);
	}

	private boolean centredOn(int item) {
		Point p = pixels(item);
		// Uses integer division, so an odd width or height rounds the centre down.
		return p.x == map.mapView.getWidth() / 2 && p.y == map.mapView.getHeight() / 2;
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same; meta state 0.
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void click(int id) {
		map.findViewById(id).performClick();
		// Idles so the click's posted work has run before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The selector's check box of the named vehicle. */
	private static CheckBox box(AlertDialog dialog, String name) {
		// Each group layout's third child holds the vehicle rows; each row's first child holds the
		// name label and then the check box.
		LinearLayout groups = (LinearLayout) dialog.findViewById(R.id.ll_poi_f_content);
		for (int g = 0; g < groups.getChildCount(); g++) {
			LinearLayout rows = (LinearLayout) ((LinearLayout) groups.getChildAt(g)).getChildAt(2);
			for (int r = 0; r < rows.getChildCount(); r++) {
				LinearLayout row = (LinearLayout) ((LinearLayout) rows.getChildAt(r)).getChildAt(0);
				// The name is trimmed, since the label may carry padding spaces.
				if (((TextView) row.getChildAt(0)).getText().toString().trim().equals(name))
					return (CheckBox) row.getChildAt(1);
			}
		}
		// Fails, naming the vehicle, when no row matches.
		throw new AssertionError(name);
	}

	/** Opens the options menu (the menu key's path) and picks the device selector, offered in this mode. */
	private AlertDialog openSelector() throws Exception {
		// Menu is an interface, so a real menu is built reflectively from the platform's internal
		// class in order to call the activity's menu callbacks.
		Menu menu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder")
				.getConstructor(Context.class).newInstance(main);
		main.onCreateOptionsMenu(menu);
		// The item's id is the string resource id, and it must be visible in monitoring mode.
		assertTrue(menu.findItem(R.string.car_infalter_dialog).isVisible());
		main.onOptionsItemSelected(menu.findItem(R.string.car_infalter_dialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the countdown to the next fetch and waits until its list has been placed on the map. */
	private void nextFetch() throws Exception {
		// Keeps the current list so a new list object can be told apart from it.
		LinkedList before = map.trackList;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// A new list whose points have all been played means the fetch has been placed; the last
		// idle runs what that posted.
		waitFor(() -> map.trackList != null && map.trackList != before && map.playIndex >= map.trackList.size());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void monitoringShowsEachVehicleWithPositionPopupAndCountdown() throws Exception {
		openMap(R.id.toolbar_car_monitoring);
		assertEquals(MonitorMode.AllMonitorMode, main.getMonitorMode());
		// arrows by heading: 101 moving east, 102 stopped north, 103 offline south
		Object[] markers = { map.onlineArrows[1], map.offlineArrows[0], map.offlineArrows[2] };
		double[][] at = { { 22.5440, 114.0600 }, { 22.5340, 113.9310 }, { 22.5465, 114.1240 } };
		for (int i = 0; i < 3; i++) {
			OverlayItem item = map.deviceOverlay.getItem(i);
			// The marker drawable is read from the item by reflection and must be the exact arrow
			// object for the vehicle's heading and state.
			assertSame(markers[i], ReflectionHelpers.getField(item, "marker"));
			// a moving vehicle goes on along its course while the test runs (42 km/h: about 12 m a second)
			assertEquals((int) (at[i][0] * 1E6), item.getPoint().getLatitudeE6(), 5000);
			// 5000 in E6 units is 0.005 degrees of slack on each axis.
			assertEquals((int) (at[i][1] * 1E6), item.getPoint().getLongitudeE6(), 5000);
		}
		assertTrue(map.mapView.getOverlays().contains(map.deviceOverlay));
		assertEquals(View.VISIBLE, map.popupView.getVisibility());
		assertSame(map.mapView, map.popupView.getParent());
		assertEquals("Moving", text(map.popupView, R.id.ecar_status_value));
		assertEquals("42km/h", text(map.popupView, R.id.ecar_speed_value));
		assertEquals("Truck 01", mapText(R.id.tv_ecar_name));
		// The first vehicle is selected and centred on opening.
		assertTrue(centredOn(0));
		Rect popup = new Rect(), interval = new Rect();
		map.popupView.getGlobalVisibleRect(popup);
		map.findViewById(R.id.bt_singer_dialog).getGlobalVisibleRect(interval);
		// The popup must not cover the interval button.
		assertFalse(Rect.intersects(popup, interval));
		// The countdown starts at 9, with a trailing space before the unit label; three idle
		// seconds bring it to 6.
		assertEquals("9 ", mapText(R.id.tv_timer));
		assertEquals("s", mapText(R.id.tv_timer_once));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("6 ", mapText(R.id.tv_timer));
		nextFetch();
		// After a refresh the count is the same and the selection stays on the first vehicle.
		assertEquals(3, map.deviceOverlay.size());
		assertEquals("Truck 01", text(map.popupView, R.id.ecar_name_value));
	}

	@Test
	public void titleRightStopsAndRestartsRightInnerRefreshesNow() throws Exception {
		openMap(R.id.bt_title_right);
		View right = main.findViewById(R.id.bt_title_right);
		assertEquals(R.drawable.titlebar_stop_all_monitor, shadowOf(right.getBackground()).getCreatedFromResId());
		assertEquals("Stop", text(right, R.id.bt_title_right));
		// Stopping switches the mode, the button's drawable and text, the timer label, and shows a
		// toast.
		right.performClick();
		assertEquals(MonitorMode.StopAllMonitorMode, main.getMonitorMode());
		assertEquals(R.drawable.title_monitor, shadowOf(right.getBackground()).getCreatedFromResId());
		assertEquals("Monitor", text(right, R.id.bt_title_right));
		assertEquals("Monitoring stopped", mapText(R.id.tv_timer_once));
		assertEquals("Monitoring of all vehicles has stopped.", toast());
		LinkedList stopped = map.trackList;
		// Twelve seconds exceed the 10-second countdown, yet no fetch runs: the timer is blank and
		// the same list remains.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals("", mapText(R.id.tv_timer));
		assertSame(stopped, map.trackList);

		Object before = map.deviceOverlay;
		// The inner button fetches at once even while stopped, building a new overlay, but the
		// mode and blank timer stay.
		main.findViewById(R.id.bt_title_right_inner).performClick();
		waitFor(() -> map.deviceOverlay != null && map.deviceOverlay.size() == 3);
		assertNotSame(before, map.deviceOverlay);
		assertEquals(MonitorMode.StopAllMonitorMode, main.getMonitorMode());
		assertEquals("", mapText(R.id.tv_timer));

		// Restarting restores the stop drawable and, after a fetch, the countdown from 9.
		right.performClick();
		assertEquals(MonitorMode.AllMonitorMode, main.getMonitorMode());
		assertEquals(R.drawable.titlebar_stop_all_monitor, shadowOf(right.getBackground()).getCreatedFromResId());
		waitFor(() -> map.deviceOverlay != null && map.deviceOverlay.size() == 3);
		assertEquals("9 ", mapText(R.id.tv_timer));
	}

	@Test
	public void popupMessageStillQueuedWhenTrackingStartsSelectsNothing() throws Exception {
		openMap(R.id.bt_title_right);
		// Queued on uiHandler before the switch, it is handled only after tracking mode begins; it
		// must then select nothing, as the null overlay shows.
		map.uiHandler.sendMessage(map.refreshHandler.obtainMessage(2)); // sent by the last refresh, not yet handled
		main.switchTab(MainTab.GROUP);
		ExpandableListView list = ECarGroupActivity.getInstance().getExpandableListView();
		list.expandGroup(0);
		// Flat position 1 is the first vehicle of the expanded first group.
		list.performItemClick(null, 1, 0);
		main.findViewById(R.id.toolbar_car_tracking).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MonitorMode.SingleMonitorMode, main.getMonitorMode());
		assertNull(map.deviceOverlay);
	}

	@Test
	public void prevNextWrapAroundAndTappingAMarkerSelectsIt() throws Exception {
		openMap(R.id.bt_title_right);
		String[] names = { "Truck 01", "Truck 02", "Van 01" };
		int[] steps = { R.id.bt_next_device, R.id.bt_prev_device, R.id.bt_prev_device, R.id.bt_next_device };
		// Next from 0 gives 1, previous gives 0, previous again wraps to 2, and next wraps back to
		// 0.
		int[] expected = { 1, 0, 2, 0 };
		for (int i = 0; i < steps.length; i++) {
			click(steps[i]);
			assertEquals(expected[i], map.selectedIndex);
			assertEquals(names[expected[i]], text(map.popupView, R.id.ecar_name_value));
			assertTrue(centredOn(expected[i]));
			// The popup is anchored at the selected marker's point.
			assertEquals(map.deviceOverlay.getItem(expected[i]).getPoint().getLongitudeE6(),
					((MapView.LayoutParams) map.popupView.getLayoutParams()).point.getLongitudeE6());
		}
		// Zooms out to level 10 so Truck 02 falls inside the view, checked by its positive pixel
		// position.
		while (map.mapView.getZoomLevel() > 10)
			click(R.id.bt_zoom_down);
		Point truck2 = pixels(1);
		assertTrue(truck2.x > 0 && truck2.y > 0);
		// A tap 5 pixels above the point still selects that marker.
		touch(MotionEvent.ACTION_DOWN, truck2.x, truck2.y - 5);
		touch(MotionEvent.ACTION_UP, truck2.x, truck2.y - 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, map.selectedIndex);
		assertEquals("Truck 02", text(map.popupView, R.id.ecar_name_value));
		assertTrue(centredOn(1));
	}

	@Test
	public void popupAddressComesFromTheNearestPlaceAndOpensTheDetail() throws Exception {
		openMap(R.id.bt_title_right);
		// The popup shows the looked-up address shortened with an ellipsis, while the detail
		// screen receives it in full.
		waitFor(() -> text(map.popupView, R.id.ecar_tv_address_values).equals("6008 Shennan Avenue,..."));
		map.findViewById(R.id.bt_next_device).performClick();
		// Switching vehicles shows the loading text until the new lookup returns.
		assertEquals("Loading address…", text(map.popupView, R.id.ecar_tv_address_values));
		waitFor(() -> text(map.popupView, R.id.ecar_tv_address_values).equals("18 Keyuan Road, Shen..."));
		map.popupView.findViewById(R.id.ecar_detail).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ECarGroupDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("18 Keyuan Road, Shenzhen, Guangdong", detail.getStringExtra("address"));
		// The group and child positions in the extras must lead back to vehicle 102.
		DeviceGroup group = ECarGroupActivity.getInstance().getGroups().get(detail.getIntExtra("mGroupPosition", -1));
		assertEquals(102, ((CarInfo) group.devices.get(detail.getIntExtra("mChildPosition", -1))).deviceId);
	}

	@Test
	public void deviceSelectorSavesTheCheckedIdsAndOnlyThoseShow() throws Exception {
		openMap(R.id.bt_title_right);
		click(R.id.bt_prev_device); // Van 01, the last of three
		// Waits for Van 01's address before opening the selector.
		waitFor(() -> text(map.popupView, R.id.ecar_tv_address_values).startsWith("2016 Jianshe"));
		AlertDialog dialog = openSelector();
		// Every vehicle starts checked.
		assertTrue(dialog.isShowing());
		for (String name : new String[] { "Truck 01", "Truck 02", "Van 01", "Van 02", "Car 01" })
			assertTrue(name, box(dialog, name).isChecked());
		// Unchecking Truck 01 and confirming leaves only 102 and 103 on the map.
		box(dialog, "Truck 01").performClick();
		confirm(dialog);
		waitFor(() -> map.deviceOverlay != null && map.deviceOverlay.size() == 2);
		String saved = map.getSharedPreferences("SysParam", 0).getString("device info", null);
		// The saved value is a comma-separated id list; appending a comma lets "101," also match a
		// last entry.
		assertFalse(saved, (saved + ",").contains("101,"));
		for (String id : new String[] { "102,", "103,", "104,", "105," })
			assertTrue(saved, saved.contains(id));
		nextFetch();
		assertEquals(2, map.deviceOverlay.size());
		assertEquals(102, map.getDeviceIdAt(0));
		assertEquals(103, map.getDeviceIdAt(1));
		// The popup is hidden because the selected index, 2, is past the two markers left.
		assertEquals(View.GONE, map.popupView.getVisibility());
		shadowOf(main).clickMenuItem(R.string.main_menu_my_location); // the selection is past the two left
		assertEquals(View.GONE, map.popupView.getVisibility());
		// Next from there goes to index 0, Truck 02.
		click(R.id.bt_next_device);
		assertEquals("Truck 02", text(map.popupView, R.id.ecar_name_value));

		dialog = openSelector();
		assertFalse(box(dialog, "Truck 01").isChecked());
		assertTrue(box(dialog, "Truck 02").isChecked());
		// Unchecks the remaining four, so nothing is selected.
		for (String name : new String[] { "Truck 02", "Van 01", "Van 02", "Car 01" })
			box(dialog, name).performClick();
		confirm(dialog);
		// An empty selection is saved as "-1,".
		assertEquals("-1,", map.getSharedPreferences("SysParam", 0).getString("device info", null));
		nextFetch();
		// The next fetch places no overlay, and stepping then reports that there is no vehicle
		// data.
		assertNull(map.deviceOverlay);
		click(R.id.bt_prev_device);
		assertEquals("No vehicle data found.", toast());
	}

	@Test
	public void myLocationCentresOnTheCurrentVehicle() throws Exception {
		openMap(R.id.bt_title_right);
		click(R.id.bt_prev_device);
		// Scrolls the map away from the selected vehicle, index 2.
		map.mapView.getController().scrollBy(100, 120);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(centredOn(2));
		// My location recentres on the selected vehicle and keeps its popup.
		shadowOf(main).clickMenuItem(R.string.main_menu_my_location);
		assertTrue(centredOn(2));
		assertEquals("Van 01", text(map.popupView, R.id.ecar_name_value));
	}

	@Test
	public void failedOrUnreadableDataShowsTheErrorDialog() throws Exception {
		openMap(R.id.bt_title_right);
		// A 500 status and an empty 200 body must both give the same error dialog.
		for (int status : new int[] { 500, 200 }) {
			server.failStatus = status; // 200: an empty body, which is no JSON
			main.findViewById(R.id.bt_title_right_inner).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && "Could not load the vehicle data."
					.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Error", shadowOf(error).getTitle().toString());
			// The vehicle info bar is hidden while the error shows.
			assertEquals(View.INVISIBLE, map.findViewById(R.id.rl_ecar_info).getVisibility());
			// OK dismisses the dialog before the next status is tried.
			confirm(error);
			assertFalse(error.isShowing());
		}
	}
}
