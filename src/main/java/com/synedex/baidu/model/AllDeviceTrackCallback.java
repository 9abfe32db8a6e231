package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class AllDeviceTrackCallback implements RequestCallback {

	private AllDeviceTrack instance;

	AllDeviceTrackCallback(AllDeviceTrack req) {
		this.instance = req;
	}

	@Override
	public final void onFailure(ErrorType type, String msg) {
		TrackManager.logTrack("AllDeviceTrack reasion=" + type.toString() + ",error_string=" + msg);
		instance.callback.onFailure();
		instance.request = null;
	}

	@Override
	public final void onSuccess(String result) {
		instance.parseData(result);
		
		instance.request = null;
	}
}
