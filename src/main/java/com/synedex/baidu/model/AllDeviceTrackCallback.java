/*
 * Carries the HTTP outcome back to AllDeviceTrack. Success goes through parseData, and failure
 * goes straight to the listener. Both paths then clear the owner's request field.
 */
package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class AllDeviceTrackCallback implements RequestCallback {

	private AllDeviceTrack owner;

	AllDeviceTrackCallback(AllDeviceTrack track) {
		this.owner = track;
	}

	@Override
	public final void onFailure(ErrorType type, String msg) {
		TrackManager.logTrack("AllDeviceTrack reasion=" + type.toString() + ",error_string=" + msg);
		owner.callback.onFailure();
		owner.request = null;
	}

	@Override
	public final void onSuccess(String result) {
		owner.parseData(result);
		
		owner.request = null;
	}
}
