/*
 * Routes registration results to RegisterRequest: success goes to parseData, and every failure,
 * whatever its type, schedules another attempt.
 */
package com.synedex.baidu.model;

final class RegisterCallback implements RequestCallback {
	private RegisterRequest owner = null;

	@Override
	public final void onSuccess(String responseString) {
		owner.parseData(responseString);
		owner.request = null;
	}

	@Override
	public final void onFailure(ErrorType reason, String errorString) {
		com.synedex.baidu.utils.TrackManager.logTrack("Register reasion="
				+ reason.toString() + ",error_string=" + errorString);
		owner.scheduleRetry();
		owner.request = null;
	}

	RegisterCallback(RegisterRequest request) {
		this.owner = request;
	}
}
