/*
 * Routes login results to LoginRequest: the body goes to parseData, while a failure goes straight
 * to the owner's callback with no retry.
 */
package com.synedex.baidu.model;

final class LoginCallback implements RequestCallback {
	private LoginRequest owner = null;

	@Override
	public final void onSuccess(String responseString) {
		com.synedex.baidu.utils.TrackManager.logTrack("login received=" + responseString);
		owner.parseData(responseString);
		// Cleared after handling, so the owner holds no finished request.
		owner.request = null;
	}

	@Override
	public final void onFailure(ErrorType reason, String errorString) {
		com.synedex.baidu.utils.TrackManager.logTrack("login reasion=" + reason.toString()
				+ ",error_string=" + errorString);
		owner.callback.onFailure();
		owner.request = null;
	}

	LoginCallback(LoginRequest request) {
		this.owner = request;
	}

}
