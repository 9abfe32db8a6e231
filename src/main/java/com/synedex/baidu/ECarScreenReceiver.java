/*
 * Reacts to the system screen-off and screen-on broadcasts by pausing or resuming both polling
 * loops of the main screen's TrackManager. Any other action does nothing.
 */
package com.synedex.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synedex.baidu.utils.TrackManager;

/**
 * Pauses the all-vehicle and single-vehicle polling while the screen is off and resumes it when
 * the screen comes back on.
 */
final class ECarScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ECarMain mainActivity = ECarMain.getInstance();
		// A broadcast can arrive before the main screen exists or before its tracking is set up.
		// Both cases are dropped rather than deferred.
		if (mainActivity == null || mainActivity.getTrackControl() == null) {
			return;
		}
		TrackManager trackControl = mainActivity.getTrackControl();
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			ECarMain.logDebug("screen off");
			// All-vehicle and single-vehicle polling are paused together, so a screen-off never
			// leaves either loop sending requests.
			trackControl.pauseAllTracking();
			trackControl.pauseSingleTracking();
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			ECarMain.logDebug("screen on");
			trackControl.resumeAllTracking();
			trackControl.resumeSingleTracking();
		}
	}
}
