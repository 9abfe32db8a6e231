/*
 * Hands PositionRequest's outcome to its listener. On success, the raw reply text is logged and
 * passed on as the address; on failure, the listener gets a bare failure. The request field is
 * cleared afterwards either way.
 */
package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class PositionCallback implements RequestCallback {

	private PositionRequest owner;

	PositionCallback(PositionRequest request) {
		this.owner = request;
	}

	@Override
	public final void onFailure(ErrorType type, String msg) {
		TrackManager.logTrack("Position reasion=" + type.toString() + ",error_string=" + msg);
		owner.callback.onFailure();
		owner.request = null;
	}

	@Override
	public final void onSuccess(String result) {
		TrackManager.logTrack("Position received=" + result);

		owner.callback.onSuccess(result);

		owner.request = null;
	}
}
