package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class PositionCallback implements RequestCallback {

	private PositionRequest instance;

	PositionCallback(PositionRequest req) {
		this.instance = req;
	}

	@Override
	public final void onFailure(ErrorType type, String msg) {
		TrackManager.logTrack("Position reasion=" + type.toString() + ",error_string=" + msg);
		instance.callback.onFailure();
		instance.request = null;
	}

	@Override
	public final void onSuccess(String result) {
		TrackManager.logTrack("Position received=" + result);

		instance.callback.onSuccess(result);

		instance.request = null;
	}
}
