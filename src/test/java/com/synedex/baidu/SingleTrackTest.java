/*
 * Robolectric tests of following one vehicle on the map: picking it in the group list, the
 * tracking button, the popup's single link, stopping and restarting, and the phone's GPS position
 * shown against it. The helpers scroll the expandable list to a named vehicle, tap its row and the
 * tracking button, then read the map singleton's fields once polling shows they are set. Drawing
 * is checked by handing the MapView a Canvas subclass that records each line or circle with its
 * colour instead of rendering it. GPS is driven through ShadowLocationManager, and messages are
 * read from the text view of ShadowToast's latest toast.
 */
package com.synedex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.synedex.baidu.model.CarInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class SingleTrackTest extends AppTestBase {

	/** Logs in as demo and waits for the group list with its statuses. */
	private static ECarMain main() throws Exception {
		ECarMain main = login("demo", "demo123");
		// Waits until the group list exists and mapRequest has been cleared.
		waitFor(() -> ECarGroupActivity.getInstance().getGroups() != null
				&& ECarGroupActivity.getInstance().mapRequest == null);
		return main;
	}

	/** Scrolls to the vehicle's row in the group list and taps it (none: null), then the toolbar's tracking button. */
	private static ECarMapActivity track(ECarMain main, String name) {
		ExpandableListView list = ECarGroupActivity.getInstance().getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// With a null name the loop never runs, so only the tracking button is pressed, with
		// whatever selection the list already has.
		for (int g = 0; name != null && g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (name.equals(((CarInfo) adapter.getChild(g, c)).deviceName)) {
					int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					// A ListView has children only for laid-out visible rows, so the list is
					// scrolled and idled first. The child index is the flat position minus the
					// first visible one, so position 12 with 9 visible first is child 3.
					list.setSelection(position);
					shadowOf(Looper.getMainLooper()).idle();
					View row = list.getChildAt(position - list.getFirstVisiblePosition());
					// Confirms the view found is the named row before clicking it.
					assertEquals(name, text(row, R.id.tv_carName));
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
		main.findViewById(R.id.toolbar_car_tracking).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ECarMapActivity.getInstance();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String toast() {
		// The toast uses its own view, and the message sits in tv_info_explain.
		return text(ShadowToast.getLatestToast().getView(), R.id.tv_info_explain);
	}

	/** Every text the app's toast shows from now on. */
	private static List<String> recordToasts() {
		// The watcher is attached to the latest toast's TextView only. Messages shown through a
		// different toast view are not recorded.
		List<String> texts = new ArrayList<String>();
		((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_info_explain))
				.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						// Runs on every change of the text, so a message set twice is recorded
						// twice.
						texts.add(s.toString());
					}
				});
		return texts;
	}

	/** What the map draws: lines {x0, y0, x1, y1, colour} or circles {x, y, radius, colour}. */
	private static List<float[]> draw(MapView mapView, boolean lines) {
		List<float[]> drawn = new ArrayList<float[]>();
		// Only drawLine and drawCircle are overridden, and other draw calls fall through to
		// Canvas.
		mapView.draw(new Canvas() {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				if (lines)
					drawn.add(new float[] { x0, y0, x1, y1, paint.getColor() });
			}

			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				if (!lines)
					drawn.add(new float[] { x, y, radius, paint.getColor() });
			}
		});
		return drawn;
	}

	private static void idle(int seconds) {
		// Moves the main looper's clock forward, running timers due in that span. The countdown
		// drops by one each second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static ShadowLocationManager gps(ECarMain main) {
		return shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
	}

	private static void click(View view, int id) {
		view.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void trackingButtonFollowsTheSelectedVehicleWithItsTrail() throws Exception {
		ECarMain main = main();
		ECarMapActivity map = track(main, "Truck 01");
		assertTrue(main.isCurrentTab(MainTab.MAP));
		assertEquals(main.getString(R.string.ecar_map_title_singer), text(main, R.id.tv_title));
		// the title between the left button and the right ones
		View title = main.findViewById(R.id.tv_title);
		// The title's edges must lie between the left button and the inner right button, so it
		// overlaps neither.
		assertTrue(main.findViewById(R.id.bt_title_left).getRight() <= title.getLeft()
				&& title.getRight() <= main.findViewById(R.id.bt_title_right_inner).getLeft());
		// The assertions below need singerTrack, which is only set after some polling.
		waitFor(() -> map.singerTrack != null);
		// the marker, turned to the heading, and the popup
		assertTrue(map.overlays.get(map.overlays.size() - 1) instanceof CarMarkerOverlay);
		assertEquals(90, map.singerTrack.getDirection());
		assertSame(map.mapView, map.popupView.getParent());
		assertEquals(View.VISIBLE, map.popupView.getVisibility());
		assertEquals("Truck 01", text(map.popupView, R.id.ecar_name_value));
		assertEquals(main.getString(R.string.car_movement), text(map.popupView, R.id.ecar_status_value));
		assertEquals("42km/h", text(map.popupView, R.id.ecar_speed_value));
		// the countdown to the next refresh
		assertEquals("9 ", text(map, R.id.tv_timer));
		idle(1);
		assertEquals("8 ", text(map, R.id.tv_timer));
		// the trail: green segments from point to point, eastwards as the vehicle drives on
		waitFor(() -> {
			idle(1);
			return draw(map.mapView, true).size() >= 3;
		});
		List<float[]> trail = draw(map.mapView, true);
		// Each segment must be opaque green and run rightwards (x1 > x0). Each must also start
		// within 0.01 px of where the previous one ended, so the segments form one chain.
		for (int i = 0; i < trail.size(); i++) {
			assertEquals(0xFF00FF00, (int) trail.get(i)[4]);
			assertTrue(trail.get(i)[2] > trail.get(i)[0]);
			if (i > 0)
				assertEquals(trail.get(i - 1)[2], trail.get(i)[0], 0.01);
		}
	}

	@Test
	public void popupSingleLinkTracksTheShownVehicle() throws Exception {
		ECarMain main = main();
		main.findViewById(R.id.toolbar_car_monitoring).performClick();
		ECarMapActivity map = ECarMapActivity.getInstance();
		// Waits until the all-vehicles monitor shows the popup attached to a parent before
		// clicking its single link.
		waitFor(() -> map.popupShown && map.popupView.getParent() != null);
		String name = text(map.popupView, R.id.ecar_name_value);
		click(map.popupView, R.id.ecar_tv_mode_single);
		assertEquals(MonitorMode.SingleMonitorMode, main.getMonitorMode());
		assertEquals(main.getString(R.string.ecar_map_title_singer), text(main, R.id.tv_title));
		waitFor(() -> map.singerTrack != null);
		assertEquals(name, text(map.popupView, R.id.ecar_name_value));
	}

	@Test
	public void titleRightButtonStopsAndRestartsTracking() throws Exception {
		ECarMain main = main();
		ECarMapActivity map = track(main, "Truck 01");
		waitFor(() -> map.singerTrack != null);
		click(main, R.id.bt_title_right);
		assertEquals(MonitorMode.StopSingleMonitory, main.getMonitorMode());
		assertEquals(main.getString(R.string.ecar_map_stop_singer_toast), toast());
		assertEquals(R.drawable.titlebar_racking,
				shadowOf(main.findViewById(R.id.bt_title_right).getBackground()).getCreatedFromResId());
		assertEquals("Track", text(main, R.id.bt_title_right));
		// Thirty simulated seconds after stopping, no countdown shows and the once-text reports
		// that single monitoring stopped.
		idle(30);
		assertEquals("", text(map, R.id.tv_timer));
		assertEquals(main.getString(R.string.ecar_map_stop_singer_monitor), text(map, R.id.tv_timer_once));
		// The overlay count is kept so the first addition after the restart can be detected.
		int overlays = map.overlays.size();
		click(main, R.id.bt_title_right);
		assertEquals(MonitorMode.SingleMonitorMode, main.getMonitorMode());
		assertEquals(R.drawable.titlebar_stop_single_monitor,
				shadowOf(main.findViewById(R.id.bt_title_right).getBackground()).getCreatedFromResId());
		assertEquals("Stop", text(main, R.id.bt_title_right));
		// restarted: the countdown runs and the kept trail grows by a segment
		waitFor(() -> map.overlays.size() > overlays);
		// Exactly one overlay is added, so the kept trail grows by one segment and is not rebuilt.
		assertEquals(overlays + 1, map.overlays.size());
		idle(1);
		assertEquals("8 ", text(map, R.id.tv_timer));
	}

	@Test
	public void phoneLocationIsShownAndCentredOn() throws Exception {
		ECarMain main = main();
		gps(main).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ECarMapActivity map = track(main, "Truck 01");
		waitFor(() -> map.singerTrack != null);
		click(map, R.id.map_bt_location_on_off);
		assertEquals(View.VISIBLE, map.findViewById(R.id.lin_map_prompt).getVisibility());
		// Exactly one circle is drawn before any fix arrives.
		assertEquals(1, draw(map.mapView, false).size());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.55);
		fix.setLongitude(114.05);
		fix.setAccuracy(40);
		fix.setTime(System.currentTimeMillis());
		gps(main).simulateLocation(fix);
		// Idling lets the location listener handle the simulated fix.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(View.VISIBLE, map.findViewById(R.id.lin_map_prompt).getVisibility());
		// the location overlay: its accuracy circle on the fix, and a red line from the vehicle to it
		Point phone = map.mapView.getProjection().toPixels(new GeoPoint(22550000, 114050000), null);
		// The vehicle's degrees are scaled the same way, and the int cast truncates them.
		Point car = map.mapView.getProjection().toPixels(new GeoPoint((int) (map.singerTrack.getLatitude() * 1E6),
				(int) (map.singerTrack.getLongitude() * 1E6)), null);
		int circles = 0;
		// Counts circles centred on the fix whose radius is 40 m in equator pixels. Exactly two
		// must match.
		for (float[] c : draw(map.mapView, false))
			if (c[0] == phone.x && c[1] == phone.y && c[2] == map.mapView.getProjection().metersToEquatorPixels(40))
				circles++;
		assertEquals(2, circles);
		List<float[]> lines = draw(map.mapView, true);
		// The last line drawn must be red once the alpha is masked off, and must run from the
		// vehicle's pixel to the phone's.
		float[] line = lines.get(lines.size() - 1);
		assertEquals(0xFF0000, (int) line[4] & 0xFFFFFF);
		assertEquals(car.x, line[0], 0.01);
		assertEquals(car.y, line[1], 0.01);
		assertEquals(phone.x, line[2], 0.01);
		assertEquals(phone.y, line[3], 0.01);
		// my location centres the map on the phone
		click(map, R.id.map_bt_my_location);
		phone = map.mapView.getProjection().toPixels(new GeoPoint(22550000, 114050000), null);
		// After My location, the fix projects to the view's centre, using integer halves of the
		// width and height.
		assertEquals(map.mapView.getWidth() / 2, phone.x);
		assertEquals(map.mapView.getHeight() / 2, phone.y);
	}

	@Test
	public void trackingNeedsAValidSelectedVehicle() throws Exception {
		ECarMain main = main();
		// With no vehicle picked, tracking shows choose_car_tracking. Picking "Van 02" shows
		// no_car_tracking, and both times the group tab stays current.
		track(main, null);
		assertEquals(main.getString(R.string.choose_car_tracking), toast());
		track(main, "Van 02");
		assertEquals(main.getString(R.string.no_car_tracking), toast());
		assertTrue(main.isCurrentTab(MainTab.GROUP));
	}

	@Test
	public void phoneLocationWithoutGps() throws Exception {
		ECarMain main = main();
		gps(main).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ECarMapActivity map = track(main, "Truck 01");
		waitFor(() -> map.singerTrack != null);
		// Recording starts before the clicks, so messages set later on the same toast view are
		// captured.
		List<String> toasts = recordToasts();
		click(map, R.id.map_bt_location_on_off);
		// With the provider disabled, the switch shows main_gps_notenabled and My location shows
		// track_gps_not_location.
		assertEquals(main.getString(R.string.main_gps_notenabled), toast());
		click(map, R.id.map_bt_my_location);
		assertEquals(main.getString(R.string.track_gps_not_location), toast());
		click(map, R.id.map_bt_location_on_off);
		// no GPS at all: said so, and the switch stays off
		gps(main).removeProvider(LocationManager.GPS_PROVIDER);
		click(map, R.id.map_bt_location_on_off);
		// Once the provider is removed, the switch shows main_notexist_gpsdevice and then
		// ecar_open_gps_error. The first message is found through the recorded list, because the
		// second one has replaced it by now.
		assertTrue(toasts.contains(main.getString(R.string.main_notexist_gpsdevice)));
		assertEquals(main.getString(R.string.ecar_open_gps_error), toast());
		// The My location button stays hidden, so the switch is still off.
		assertEquals(View.GONE, map.findViewById(R.id.map_bt_my_location).getVisibility());
	}
}
