package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class DeviceInfoCallback implements RequestCallback {

	private DeviceInfoLoader instance;

	DeviceInfoCallback(DeviceInfoLoader loader) {
		this.instance = loader;
	}

	@Override
	public final void onFailure(ErrorType errorType, String errorString) {
		TrackManager.logTrack("DeviceInfo reasion=" + errorType.toString() + ",error_string=" + errorString);
		instance.listener.onEmpty();

		instance.request = null;
	}

	@Override
	public final void onSuccess(String response) {
		instance.disposeData(response);

		instance.request = null;
	}
}
