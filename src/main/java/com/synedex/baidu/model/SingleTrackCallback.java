package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class SingleTrackCallback implements RequestCallback {
	private SingleDeviceTrack instance;

	SingleTrackCallback(SingleDeviceTrack req) {
		this.instance = req;
	}

	@Override
	public final void onFailure(ErrorType errorType, String errorString) {
		TrackManager.logTrack("SingleDeviceTrack reasion=" + errorType.toString() + ",error_string=" + errorString);
		instance.listener.onFailure();
		instance.request = null;
	}

	@Override
	public final void onSuccess(String response) {
		instance.disposeData(response);

		instance.request = null;
	}
}
