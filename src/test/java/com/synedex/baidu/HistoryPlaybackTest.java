/*
 * Drives the history dialog and the playback screen end to end under Robolectric. chooseTruck logs
 * in, can save a range in SysParam and selects vehicle 101. openDialog opens the range dialog from
 * the toolbar, and confirm presses OK and waits for the map's history loader. play then steps the
 * main looper and records the seek bar position at each new car marker. The begin and end fields
 * are set by chooseTruck and read by the playback assertions, so chooseTruck must run before them.
 */
package com.synedex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.Overlay;
import com.synedex.baidu.model.CarInfo;
import com.synedex.baidu.model.DeviceGroup;
import com.synedex.baidu.view.WheelView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HistoryPlaybackTest extends AppTestBase {
	/**
	 * Milliseconds in an hour, used to place and size the saved range.
	 */
	private static final long HOUR = 3600000L;
	/**
	 * Matches the minute-precision strings stored under HistoryQueryStartDate and
	 * HistoryQueryEndDate, so begin and end must fall on whole minutes, which chooseTruck keeps by
	 * deriving them from midnight.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Epoch milliseconds of the saved range, written by chooseTruck; equal to end when it is
	 * called with 0 hours.
	 */
	private long begin;
	private long end;

	@Test
	public void savedRangePlaysEveryPointInOrderAcrossPagesAndReplays() throws Exception {
		ECarMain main = chooseTruck(3);
		ECarMapActivity map = confirm(openDialog(main));
		List<Integer> played = play(map, () -> false);
		// More than 50 points proves a second page was fetched, since the stop-link test shows one
		// page holds exactly 50.
		assertTrue(played.size() > 50);
		// The first point lies within one 120-second step of begin.
		assertTrue(played.get(0) < 120);
		for (int i = 1; i < played.size(); i++)
			assertEquals(120, played.get(i) - played.get(i - 1));
		int last = played.get(played.size() - 1);
		// The last point lies within one step of the end: for 3 hours the span is 10800 s, so it
		// falls after 10680.
		assertTrue((end - begin) / 1000 - last < 120);
		// The seek bar counts seconds of the whole range, 10800 for three hours, not the number of
		// points.
		assertEquals((end - begin) / 1000, ((SeekBar) map.findViewById(R.id.ecar_sbr)).getMax());
		// The time label shows begin plus the bar's seconds, formatted as hours and minutes.
		assertEquals(new SimpleDateFormat("HH:mm").format(begin + last * 1000L),
				((TextView) map.findViewById(R.id.ecar_tv_time)).getText().toString());
		assertEquals(PlayState.STOP, map.getPlayState());

		// Start after playback has stopped replays from the first point; the condition returning
		// true stops after one marker.
		map.findViewById(R.id.ecar_bt_start).performClick();
		assertEquals(played.get(0), play(map, () -> true).get(0));
	}

	@Test
	public void pauseHoldsAndResumesAndSeekJumpsToTheFirstPointAtOrAfter() throws Exception {
		ECarMapActivity map = confirm(openDialog(chooseTruck(3)));
		// Plays until the download has finished, so the whole list is loaded before pausing.
		List<Integer> played = play(map, () -> !map.downloading);
		int last = played.get(played.size() - 1);
		assertEquals("Pause", ((TextView) map.findViewById(R.id.ecar_bt_start)).getText().toString());
		map.findViewById(R.id.ecar_bt_start).performClick();
		assertEquals(PlayState.PAUSE, map.getPlayState());
		assertEquals("Play", ((TextView) map.findViewById(R.id.ecar_bt_start)).getText().toString());
		// Sixty idle seconds while paused must leave the progress where it was.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		SeekBar bar = (SeekBar) map.findViewById(R.id.ecar_sbr);
		assertEquals(last, bar.getProgress());
		map.findViewById(R.id.ecar_bt_start).performClick();
		// Resuming continues with the next point, one step after the paused one.
		assertEquals(last + 120, (int) play(map, () -> true).get(0));

		int first = played.get(0);
		// Points sit at first + 120k, so first + 7201 falls between k = 60 and 61, and playback
		// must resume at k = 61, first + 7320. The seek happens on release, so the test calls
		// onStopTrackingTouch itself.
		bar.setProgress(first + 120 * 60 + 1);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(first + 120 * 61, (int) play(map, () -> true).get(0));
	}

	@Test
	public void stopLinkKeepsTheLoadedPageAndFetchesNoMore() throws Exception {
		ECarMapActivity map = confirm(openDialog(chooseTruck(3)));
		// The stop link halts further page downloads and shows a toast.
		map.findViewById(R.id.ecar_lin_stop).performClick();
		assertEquals(main().getString(R.string.ecar_map_history_stop_download), toastText());
		// the loaded page's span, 50 points 120 s apart, in seconds
		assertEquals("5880 s", ((TextView) map.findViewById(R.id.tv_timer)).getText().toString()
				+ ((TextView) map.findViewById(R.id.tv_timer_once)).getText());
		// Playback ends after exactly the one loaded page, then the state returns to STOP.
		assertEquals(50, play(map, () -> false).size());
		assertEquals(PlayState.STOP, map.getPlayState());
	}

	@Test
	public void dialogStartsOnTodayAndRestoresTheSavedRange() throws Exception {
		// Zero hours saves no range, so the dialog falls back to today.
		ECarMain main = chooseTruck(0);
		AlertDialog dialog = openDialog(main);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, field(dialog, R.id.et_date_display).getText().toString());
		// today 00:00 up to now, which reads "All day" during 23:59
		String times = field(dialog, R.id.et_time_display).getText().toString();
		assertTrue(times.startsWith("00:00 - ") || times.equals(main.getString(R.string.all_day)));
		// A valid custom range closes the range dialog and writes the times into the field without
		// spaces.
		Dialog range = pickTimes(dialog, 8, 5, 17, 30);
		assertFalse(range.isShowing());
		assertEquals("08:05-17:30", field(dialog, R.id.et_time_display).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the OK handler run its posted work, including the commit to SysParam.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = main.getSharedPreferences("SysParam", Context.MODE_PRIVATE);
		assertEquals(today + " 08:05", prefs.getString("HistoryQueryStartDate", null));
		assertEquals(today + " 17:30", prefs.getString("HistoryQueryEndDate", null));

		// Reopening from another tab must read the saved range back, now shown with spaces around
		// the dash.
		main.switchTab(MainTab.GROUP);
		dialog = openDialog(main);
		assertEquals(today, field(dialog, R.id.et_date_display).getText().toString());
		assertEquals("08:05 - 17:30", field(dialog, R.id.et_time_display).getText().toString());
	}

	@Test
	public void dayWheelFollowsMonthAndLeapYearAndTheDateIsWrittenBack() throws Exception {
		AlertDialog dialog = openDialog(chooseTruck(0));
		EditText date = field(dialog, R.id.et_date_display);
		Dialog picker = openDatePicker(date);
		// The year wheel's index is the year minus 1900, so 124 is 2024; month index 0 is January
		// and day index 30 the 31st.
		wheel(picker, R.id.wv_datepicker_year).setCurrentItem(2024 - 1900);
		wheel(picker, R.id.wv_datepicker_month).setCurrentItem(0);
		wheel(picker, R.id.wv_datepicker_day).setCurrentItem(30);
		// Moving to February must clamp the 31st to the 29th in the leap year 2024.
		wheel(picker, R.id.wv_datepicker_month).setCurrentItem(1);
		picker.findViewById(R.id.bt_datetime_ok).performClick();
		assertEquals("2024-02-29", date.getText().toString());

		picker = openDatePicker(date);
		// Changing the year to 2023 clamps the 29th to the 28th.
		wheel(picker, R.id.wv_datepicker_year).setCurrentItem(2023 - 1900);
		picker.findViewById(R.id.bt_datetime_ok).performClick();
		assertEquals("2023-02-28", date.getText().toString());

		picker = openDatePicker(date);
		// 2100 is divisible by 100 but not by 400, so it has no 29 February; even with the day
		// index set to -1 the written date is the 28th.
		wheel(picker, R.id.wv_datepicker_year).setCurrentItem(2100 - 1900);
		wheel(picker, R.id.wv_datepicker_day).setCurrentItem(-1);
		picker.findViewById(R.id.bt_datetime_ok).performClick();
		assertEquals("2100-02-28", date.getText().toString());
	}

	@Test
	public void customRangeMustEndAfterItStarts() throws Exception {
		AlertDialog dialog = openDialog(chooseTruck(0));
		String shown = field(dialog, R.id.et_time_display).getText().toString();
		// 09:30 is before 10:00, so OK is refused with the time_must_bigger toast.
		Dialog range = pickTimes(dialog, 10, 0, 9, 30);
		assertEquals(main().getString(R.string.time_must_bigger), toastText());
		// An equal start and end, 10:00 to 10:00, is refused with a different toast, and the
		// dialog stays open with the field unchanged.
		wheel(range, R.id.date_tv_end_hour).setCurrentItem(10);
		wheel(range, R.id.date_tv_end_mins).setCurrentItem(0);
		range.findViewById(R.id.date_tv_brower).performClick();
		assertEquals(main().getString(R.string.time_picker_secondes_isdate), toastText());
		assertTrue(range.isShowing());
		assertEquals(shown, field(dialog, R.id.et_time_display).getText().toString());
		// each wheel inside the dialog, as wide as its digits and label ask
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.date_tv_begin_hour, R.id.date_tv_begin_mins, R.id.date_tv_end_hour, R.id.date_tv_end_mins }) {
			WheelView wheel = wheel(range, id);
			Rect shownAt = new Rect();
			wheel.getGlobalVisibleRect(shownAt);
			// An unspecified measure gives each wheel's own wanted width; the visible width must
			// match it, so no wheel is clipped.
			wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertEquals(wheel.getMeasuredWidth(), shownAt.width());
		}

		// The every-day choice needs no wheels and writes the all_day text into the field.
		range.findViewById(R.id.date_rb_everyday).performClick();
		range.findViewById(R.id.date_tv_brower).performClick();
		assertEquals(main().getString(R.string.all_day), field(dialog, R.id.et_time_display).getText().toString());
	}

	@Test
	public void emptyRangeFromTheMapPopupSaysThereIsNoHistory() throws Exception {
		ECarMain main = login("demo", "demo123");
		// A range far in the past, for which the history query is expected to return nothing.
		main.getSharedPreferences("SysParam", Context.MODE_PRIVATE).edit()
				.putString("HistoryQueryStartDate", "2001-01-01 08:00")
				.putString("HistoryQueryEndDate", "2001-01-01 09:00").commit();
		waitFor(() -> ECarGroupActivity.getInstance().getGroups() != null);
		main.findViewById(R.id.toolbar_car_monitoring).performClick();
		ECarMapActivity map = ECarMapActivity.getInstance();
		waitFor(() -> map.deviceOverlay != null && map.deviceOverlay.size() > 0);
		// Steps through the markers until vehicle 101 is selected; do-while presses at least once.
		do {
			map.findViewById(R.id.bt_next_device).performClick();
		} while (map.getDeviceIdAt(map.selectedIndex) != 101);
		// History opened from the map popup reuses the same range dialog, confirmed here.
		map.popupView.findViewById(R.id.ecar_tv_mode_history).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(101, map.getDeviceId());
		assertEquals(main.getString(R.string.ecar_device_inf_history_isnull), toastText());
	}

	private static ECarMain main() {
		return ECarMain.getInstance();
	}

	/**
	 * Logs in as demo, saves a range of the given hours (0: none) inside the stand-in's history in
	 * "SysParam" as the dialog does, and picks Truck 01 in the group list.
	 */
	private ECarMain chooseTruck(int hours) throws Exception {
		Calendar c = Calendar.getInstance();
		// Today's local midnight; seconds are set to 0, and the division below drops the
		// milliseconds that Calendar.getInstance kept.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
		long midnight = c.getTimeInMillis() / 1000 * 1000;
		// After noon the range starts at 01:00 today, otherwise at 20:00 yesterday, so a 3-hour
		// range ends (04:00 or 23:00) before now. For example at 09:30, begin is 20:00 yesterday
		// and end is 23:00.
		begin = System.currentTimeMillis() - midnight >= 12 * HOUR ? midnight + HOUR : midnight - 4 * HOUR;
		end = begin + hours * HOUR;
		ECarMain main = login("demo", "demo123");
		// With 0 hours no range is saved, leaving the dialog's own default.
		if (hours > 0)
			main.getSharedPreferences("SysParam", Context.MODE_PRIVATE).edit()
					.putString("HistoryQueryStartDate", format.format(begin))
					.putString("HistoryQueryEndDate", format.format(end)).commit();
		ECarGroupActivity group = ECarGroupActivity.getInstance();
		// the list, its statuses and the update check that follows it (whose offer is a dialog too)
		waitFor(() -> group.getGroups() != null && !group.getGroups().isEmpty() && !group.progressDialog.isShowing()
				&& group.registerRequest == null && group.userInfoRequest == null);
		ExpandableListView list = group.getExpandableListView();
		// Searches every group for vehicle 101, expands its group and clicks its flat position,
		// since only rows of an expanded group have one.
		for (int g = 0; g < group.getGroups().size(); g++) {
			List<CarInfo> cars = ((DeviceGroup) group.getGroups().get(g)).devices;
			for (int i = 0; i < cars.size(); i++) {
				if (cars.get(i).deviceId == 101) {
					list.expandGroup(g);
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, i)), i);
				}
			}
		}
		// The group screen must now report 101 as selected.
		assertEquals(101, group.getSelectedDeviceId());
		return main;
	}

	private static AlertDialog openDialog(ECarMain main) {
		main.findViewById(R.id.toolbar_car_history).performClick();
		// Runs the click's posted work so the dialog exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses OK of the range dialog and waits for the first page. */
	private static ECarMapActivity confirm(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ECarMapActivity map = ECarMapActivity.getInstance();
		// A non-null loader means the first page request has started.
		waitFor(() -> map.historyLoader != null);
		return map;
	}

	private static EditText field(Dialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	private static WheelView wheel(Dialog dialog, int id) {
		return (WheelView) dialog.findViewById(id);
	}

	private static Dialog openDatePicker(EditText date) {
		// Clicking the date field opens the wheel date picker as the latest dialog.
		date.performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the time field's range dialog, chooses custom and the four wheels, presses OK. */
	private static Dialog pickTimes(AlertDialog dialog, int fromHour, int fromMinute, int toHour, int toMinute) {
		field(dialog, R.id.et_time_display).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		range.findViewById(R.id.date_rb_custom).performClick();
		wheel(range, R.id.date_tv_begin_hour).setCurrentItem(fromHour);
		wheel(range, R.id.date_tv_begin_mins).setCurrentItem(fromMinute);
		wheel(range, R.id.date_tv_end_hour).setCurrentItem(toHour);
		wheel(range, R.id.date_tv_end_mins).setCurrentItem(toMinute);
		range.findViewById(R.id.date_tv_brower).performClick();
		return range;
	}

	private static String toastText() {
		// Toasts use a custom view whose text sits in tv_info_explain; this needs a toast to have
		// been shown.
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.tv_info_explain)).getText().toString();
	}

	/**
	 * Runs the main looper task by task, advancing its clock, until playback stops or the
	 * condition holds after a point; returns the seek bar's seconds at each new marker.
	 */
	private static List<Integer> play(ECarMapActivity map, Callable<Boolean> enough) throws Exception {
		List<Integer> seconds = new ArrayList<>();
		SeekBar bar = (SeekBar) map.findViewById(R.id.ecar_sbr);
		List<Overlay> overlays = map.mapView.getOverlays();
		// The top overlay at the start is the baseline, so a marker already on the map is not
		// counted.
		Overlay marker = overlays.isEmpty() ? null : overlays.get(overlays.size() - 1);
		// The 100000 bound caps the loop when playback never stops and the condition never holds.
		for (int i = 0; i < 100000 && map.getPlayState() != PlayState.STOP; i++) {
			// A zero next-task time means nothing is queued, so the test sleeps to let background
			// downloads post their results; otherwise it runs one task, moving the clock to it.
			if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero())
				Thread.sleep(5);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
			Overlay last = overlays.isEmpty() ? null : overlays.get(overlays.size() - 1);
			// A new CarMarkerOverlay on top of the list marks one played point.
			if (last instanceof CarMarkerOverlay && last != marker) {
				marker = last;
				seconds.add(bar.getProgress());
				if (enough.call())
					break;
			}
		}
		return seconds;
	}
}
