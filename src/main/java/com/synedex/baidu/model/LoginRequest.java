/*
 * Logs in with a user name and password through a GET request. LoginCallback returns the reply to
 * parseData, which reports the success flag and customer ID to a DeviceStatusListener. The service
 * key and customer ID from the last parsed reply live in static fields. Every instance and other
 * requests, such as UserInfoRequest, therefore read the same values.
 */
package com.synedex.baidu.model;

import java.util.HashMap;
import java.util.Map;

import com.synedex.baidu.utils.TrackManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRequest {
	DeviceStatusListener callback;
	HttpRequest request = null;

	private String userName;
	private String password;
	/**
	 * Shared by all instances and overwritten by each parsed login reply. It stays empty until the
	 * first one.
	 */
	private static String serviceKey = "";
	private static String customId = "";

	public LoginRequest(String userName, String password,
			DeviceStatusListener callback) {
		this.callback = callback;
		this.userName = userName;
		this.password = password;
	}

	public static String getServiceKey() {
		return serviceKey;
	}

	final boolean parseData(String data) {
		try {
			TrackManager.logTrack("login disposeData");
			JSONObject tmpObject = new JSONObject(data);
			tmpObject.getInt("version");
			// The flag is passed on, not checked. A refused login still reaches onStatus as long
			// as serviceKey and customID are present.
			boolean m_success = tmpObject.getBoolean("success");
			serviceKey = tmpObject.getString("serviceKey");
			customId = tmpObject.getString("customID");
			
			callback.onStatus(m_success, Integer.valueOf(customId));
			return true;
		} catch (JSONException e) {
			TrackManager.logTrack("login disposeData jsonobject error");
			e.printStackTrace();
			callback.onFailure();
		}

		return false;
	}

	private void cancelRequest() {
		if (null != request) {
			TrackManager.logTrack("login cancle");
			request.clearCallback();
			request = null;
		}
	}

	public final void start() {
		TrackManager.logTrack("login start");
		TrackManager.logTrack("login sendData");
		String url = "http://api.gpsoo.net/MobileServlet?method=loginSystem";
		cancelRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "0");
		params.put("userName", userName);
		params.put("pwd", password);

		request = new HttpRequest(url, HttpMethod.GET, params,
				new LoginCallback(this));
		request.start();

	}

	public final void stop() {
		TrackManager.logTrack("login stop");
		cancelRequest();
	}
}
