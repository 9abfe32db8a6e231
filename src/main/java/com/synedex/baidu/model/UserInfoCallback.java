/*
 * Hands UserInfoRequest's reply to its parseData, or reports a failure to its listener. It then
 * clears the owner's request field in both cases.
 */
package com.synedex.baidu.model;

import com.synedex.baidu.utils.TrackManager;

final class UserInfoCallback implements RequestCallback {
	private UserInfoRequest owner;

	UserInfoCallback(UserInfoRequest request) {
		this.owner = request;
	}

	@Override
	public final void onFailure(ErrorType type, String msg) {
		TrackManager.logTrack("UserInfo reasion=" + type.toString() + ",error_string=" + msg);
		owner.callback.onFailure();
		owner.request = null;
	}

	@Override
	public final void onSuccess(String result) {
		owner.parseData(result);

		owner.request = null;
	}
}
