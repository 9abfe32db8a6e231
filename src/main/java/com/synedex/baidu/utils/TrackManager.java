/*
 * Owns at most one live-tracking session for all devices, one for a single device and one history
 * playback, and starts, pauses, resumes and stops them. Each start method first stops any existing
 * session of the same kind, then builds and starts a new one, so two of a kind never run together.
 * Pause and resume keep the session object; stop ends it and clears the field. After a stop,
 * pause, resume and interval changes do nothing. Interval changes also update the timer text on
 * the map activity.
 */
package com.synedex.baidu.utils;

import com.synedex.baidu.ECarApp;
import com.synedex.baidu.ECarMapActivity;
import com.synedex.baidu.model.AllDeviceTrack;
import com.synedex.baidu.model.HistoryListener;
import com.synedex.baidu.model.HistoryPlayer;
import com.synedex.baidu.model.SingleDeviceTrack;
import com.synedex.baidu.model.SingleDeviceTrackListener;
import com.synedex.baidu.model.TrackPlayListener;

public final class TrackManager {
	
	/**
	 * Track messages are logged under the ECarProtocol tag.
	 */
	public static void logTrack(String info) {
		ECarApp.getInstance().getLogger().debug(LogTag.ECarProtocol, info);
	}
	
	private AllDeviceTrack allTracker = null;
	private SingleDeviceTrack singleTracker = null;
	private HistoryPlayer historyPlayer = null;
	
	/**
	 * Removes the timer messages but keeps allTracker, so resumeAllTracking can start it again.
	 */
	public final void pauseAllTracking() {
		if (allTracker != null)
			allTracker.removeTimerMessages();
	}
	
	public final void setSingleDeviceInterval(int interval) {
		logTrack("setSingleDeviceIntervalTime=" + interval);
		if (singleTracker != null) {
			singleTracker.setInterval(interval);
			ECarMapActivity.getInstance().setTimerText(interval);
		}
	}
	
	public final void startTrackAllDevice(int customId, String mapType, int interval, TrackPlayListener playListener) {
		logTrack("StartTrackAllDevice");
		if (allTracker != null)
			stopAllDeviceTracking();
		allTracker = new AllDeviceTrack(customId, mapType, interval, playListener);
		allTracker.start();
	}
	
	public final void startTrackSingleDevice(int deviceId, String mapType, int interval, SingleDeviceTrackListener listener) {
		logTrack("StartTrackSingleDevice");
		if (singleTracker != null)
			stopSingleDeviceTracking();
		singleTracker = new SingleDeviceTrack(deviceId, mapType, interval, listener);
		singleTracker.start();
	}
	
	public final void startPlayHistory(int deviceId, String mapType, long startTime, long endTime, HistoryListener listener) {
		logTrack("StartPlayHistory");
		if (historyPlayer != null)
			stopPlayHistory();
		historyPlayer = new HistoryPlayer(deviceId, mapType, startTime, endTime, listener);
		logTrack("HistoryPlay start");
		// Playback begins with sendRequest, not a start call.
		historyPlayer.sendRequest();
	}
	
	public final void resumeAllTracking() {
		if (allTracker != null)
			allTracker.start();
	}
	
	public final void setAllDeviceInterval(int interval) {
		logTrack("setAllDeviceIntervalTime=" + interval);
		if (allTracker != null) {
			allTracker.setIntervalTime(interval);
			// Runs only when a tracker exists, and needs ECarMapActivity.getInstance to return an
			// activity.
			ECarMapActivity.getInstance().setTimerText(interval);
		}
	}
	
	public final void pauseSingleTracking() {
		if (singleTracker != null)
			singleTracker.cancelTimer();
	}
	
	public final void resumeSingleTracking() {
		if (singleTracker != null)
			singleTracker.start();
	}
	
	public final void stopSingleDeviceTracking() {
		logTrack("stopTrackSingleDevice");
		if (singleTracker != null) {
			singleTracker.stop();
			singleTracker = null;
		}
	}
	
	public final void stopAllDeviceTracking() {
		logTrack("stopTrackAllDevice");
		if (allTracker != null) {
			allTracker.stop();
			allTracker = null;
		}
	}
	
	public final void stopPlayHistory() {
		logTrack("stopPlayHistory");
		if (historyPlayer != null) {
			logTrack("HistoryPlay stop");
			historyPlayer.stop();
			historyPlayer.release();
			historyPlayer = null;
		}
	}
	
	
}
