/*
 * Feeds SingleDeviceTrack's reply into its parseData, or logs a failure and tells its listener. In
 * both cases, the track's request field is set back to null afterwards.
 */
package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class SingleTrackCallback implements RequestCallback {
	private SingleDeviceTrack owner;

	SingleTrackCallback(SingleDeviceTrack track) {
		this.owner = track;
	}

	@Override
	public final void onFailure(ErrorType errorType, String errorString) {
		TrackManager.logTrack("SingleDeviceTrack reasion=" + errorType.toString() + ",error_string=" + errorString);
		owner.listener.onFailure();
		owner.request = null;
	}

	@Override
	public final void onSuccess(String response) {
		owner.parseData(response);

		owner.request = null;
	}
}
