/*
 * Routes a DeviceInfoLoader reply. Success goes to its parseData, and failure is logged and
 * reported to its listener. Either way, the loader's request field is set back to null afterwards.
 */
package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class DeviceInfoCallback implements RequestCallback {

	private DeviceInfoLoader owner;

	DeviceInfoCallback(DeviceInfoLoader loader) {
		this.owner = loader;
	}

	@Override
	public final void onFailure(ErrorType errorType, String errorString) {
		TrackManager.logTrack("DeviceInfo reasion=" + errorType.toString() + ",error_string=" + errorString);
		owner.listener.onFailure();

		owner.request = null;
	}

	@Override
	public final void onSuccess(String response) {
		owner.parseData(response);

		owner.request = null;
	}
}
