/*
 * Fetches a customer's name and type with a GET request, sending the customer ID and the service
 * key that LoginRequest keeps statically. It therefore sends an empty key until a login reply has
 * been parsed. UserInfoCallback routes the reply to parseData, which passes the values to a
 * StatusListener. A new start cancels any request still pending.
 */
package com.synedex.baidu.model;

import java.util.HashMap;
import java.util.Map;

import com.synedex.baidu.utils.TrackManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoRequest {
	StatusListener callback = null;
	HttpRequest request = null;
	private int version;
	private int customId;

	public UserInfoRequest(int customID, int version, StatusListener callback) {
		this.version = version;
		this.customId = customID;
		this.callback = callback;
	}

	final boolean parseData(String data) {
		try {
			TrackManager.logTrack("UserInfo disposeData=" + data);
			JSONObject tmpObject = new JSONObject(data);
			// The version given to the listener comes from the reply, not from the constructor
			// argument.
			int m_version = tmpObject.getInt("version");
			// The success flag must be present but is not passed on, so onResult runs even when it
			// is false.
			tmpObject.getBoolean("success");
			int customID = tmpObject.getInt("customID");
			String customName = tmpObject.getString("customName");
			String customType = tmpObject.getString("customType");
			callback.onResult(m_version, customID, customName, customType);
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
			TrackManager.logTrack("UserInfo cancle");
			request.clearCallback();
			request = null;
		}
	}

	public final void start() {
		TrackManager.logTrack("UserInfo start");
		TrackManager.logTrack("UserInfo sendData");
		String url = "http://api.gpsoo.net/MobileServlet?method=getCustomerInfo";
		cancelRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "0");
		params.put("customID", String.valueOf(customId));
		params.put("serviceKey", LoginRequest.getServiceKey());

		request = new HttpRequest(url, HttpMethod.GET, params,
				new UserInfoCallback(this));
		request.start();

	}

	public final void stop() {
		TrackManager.logTrack("UserInfo stop");
		cancelRequest();
	}
}
