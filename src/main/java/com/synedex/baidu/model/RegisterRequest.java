/*
 * Registers the app with a server by POSTing a JSON string that holds the device IMEI, the app
 * version and the phone model. parseData reads the reply for a newer APK version and link and for
 * whether ads should show, then passes these to an AccountListener. A reply that is not valid JSON
 * posts message 1 to RegisterHandler with a 30 second delay. No such message is posted once five
 * sends have been counted. stop removes that pending message and cancels the request in flight.
 */
package com.synedex.baidu.model;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.synedex.baidu.ECarApp;
import com.synedex.baidu.utils.TrackManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterRequest {
	HttpRequest request = null;
	private Context context = null;
	private AccountListener callback = null;
	/**
	 * Counts sends that got as far as building the JSON body. scheduleRetry stops posting once it
	 * reaches 5.
	 */
	private int retryCount = 0;
	private Handler handler = new RegisterHandler(this);

	public RegisterRequest(Context context, AccountListener listener) {
		this.context = context;
		this.callback = listener;
	}

	final boolean parseData(String data) {
		try {
			TrackManager.logTrack("Register disposeData=" + data);
			JSONObject tmpObject = new JSONObject(data);
			String apk_url = "";
			String apk_version = "";
			// Without NewAPK, both strings stay empty. When NewAPK is present, NewVer must be
			// present too, or parsing fails.
			if (tmpObject.has("NewAPK")) {
				apk_version = tmpObject.getString("NewVer");
				apk_url = tmpObject.getString("NewAPK");
			}
			// Ads default to on when the reply does not say otherwise.
			boolean ad_ok = true;
			if (tmpObject.has("DisplayAD")) {
				ad_ok = tmpObject.getBoolean("DisplayAD");
			}
			if (null != callback) {
				callback.onRegistered(apk_version, apk_url, ad_ok);
			}
			return true;
		} catch (JSONException e) {
			TrackManager.logTrack("Register disposeData jsonobject error");
			e.printStackTrace();
			scheduleRetry();
		}

		return false;
	}

	private void cancelRequest() {
		if (null != request) {
			TrackManager.logTrack("Register cancle");
			request.clearCallback();
			request = null;
		}
	}

	public final void start() {
		TrackManager.logTrack("Register start");
		sendRegister();
	}

	public final void stop() {
		TrackManager.logTrack("Register stop");
		removeTimerMessages();
		cancelRequest();
	}

	/**
	 * Removing first leaves at most one retry message queued. After five counted sends nothing is
	 * posted, so no further retry is scheduled.
	 */
	public final void scheduleRetry() {
		removeTimerMessages();
		if (retryCount < 5) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessageDelayed(message, 30 * 1000);
		}
	}

	public final void removeTimerMessages() {
		handler.removeMessages(1);
	}

	public final void sendRegister() {
		TrackManager.logTrack("Register sendData");
		String url = "http://203.0.113.10:8002";
		cancelRequest();
		final JSONObject params = new JSONObject();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			params.put("SoftCode", "ECar_Baidu");
			params.put("IMEI", tm.getDeviceId());
			params.put("VerCode", ECarApp.getInstance().getVersionCode());
			params.put("VerName", ECarApp.getInstance().getVersionName());
			params.put("PhoneModel", Build.MODEL);
			// The count rises before the request is built, so a send whose reply later fails to
			// parse still uses up one of the five tries.
			retryCount++;
			TrackManager.logTrack("Register sendData--" + params.toString());
			request = new HttpRequest(url, HttpMethod.POST_STRING,
					params.toString(), new RegisterCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
			scheduleRetry();
			// The early return is needed because cancelRequest already set request to null and it
			// was not replaced, so request.start() below would have nothing to run.
			return;
		}

		request.start();
	}
}
