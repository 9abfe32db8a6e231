/*
 * Detects a double press on a car row across listener instances. The press state lives in two
 * static fields: the first press records the car and the time, and a second press on the same car
 * within the window opens the detail through the adapter's group activity. Every event returns
 * false, so the list still handles the tap as a selection.
 */
package com.synedex.baidu;

import android.view.MotionEvent;
import android.view.View;

import com.synedex.baidu.model.CarInfo;

/**
 * Car row touch. A single tap is let through, so onChildClick selects the car; a second press on
 * the same car soon after the first opens its detail.
 */
final class DoubleTapListener implements View.OnTouchListener {
	private static final long DOUBLE_TAP_TIME = 500;
	// Kept static: the adapter builds a new listener each time the row is bound, and the first
	// tap's onChildClick rebinds every row.
	private static long lastDownTime = 0;
	private static int lastDeviceId = -1;

	private CarListAdapter adapter;
	private final CarInfo carInfo;

	DoubleTapListener(CarListAdapter adapter, CarInfo carInfo) {
		this.adapter = adapter;
		this.carInfo = carInfo;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the rest of the gesture to the list, so only presses arrive here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Both presses must hit the same deviceId and be at most 500 ms apart. For example,
			// presses at t and t+150 on one car give 150 ≤ 500 and open the detail, while a second
			// press at t+600 only records a new start.
			if (carInfo.deviceId == lastDeviceId
					&& event.getEventTime() - lastDownTime <= DOUBLE_TAP_TIME) {
				// Resetting to -1 makes a third quick press start a new pair instead of opening
				// the detail again.
				lastDeviceId = -1;
				adapter.groupActivity.openDetail(carInfo.deviceId, null);
			} else {
				lastDeviceId = carInfo.deviceId;
				lastDownTime = event.getEventTime();
			}
		}
		return false;
	}
}
