/*
 * Asks a location web service for the street address of a coordinate and reports it through an
 * AddressCallback. requestAddress stores the callback and answers null at once when the network
 * monitor reports no connection. Otherwise it builds a JSON body and hands it to an
 * HttpRequestQueue whose response listener is an AddressResponseHandler wrapping this resolver. A
 * failure to build the body is sent as a msgNoAddress message to the AddressHandler.
 */
package com.synedex.baidu.utils;

import android.os.Handler;

import com.synedex.baidu.ECarApp;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddressResolver {
	static final int msgAddress = 1;
	static final int msgNoAddress = 2;

	private HttpRequestQueue queue = null;
	Handler handler = null;
	AddressCallback callback = null;

	static void logDebug(String info) {
		ECarApp.getInstance().getLogger().debug(LogTag.GetAddress, info);
	}

	static void logError(String info) {
		ECarApp.getInstance().getLogger().error(LogTag.GetAddress, info);
	}

	public AddressResolver() {
		queue = new HttpRequestQueue(new AddressResponseHandler(this));
		handler = new AddressHandler(this);
	}

	/**
	 * Delivers the no-address outcome as a message through handler rather than calling callback
	 * directly.
	 */
	final void notifyHandler() {
		handler.sendMessage(handler.obtainMessage(msgNoAddress));
	}

	public final void requestAddress(double latitude, double longitude, AddressCallback callback) {
		// Only one callback is kept, so a second request made before the first answers replaces
		// it.
		this.callback = callback;
		if (!ECarApp.getInstance().getNetworkMonitor().isConnected()) {
			this.callback.onAddress(null);
		} else {
			JSONObject root = new JSONObject();
			try {
				root.put("version", "1.1.0");
				root.put("host", "maps.google.com");
				root.put("request_address", true);
				// The address language follows the default locale's country: CN gives zh_CN, TW
				// gives zh_TW, and any other country gives en_US.
				if (Locale.getDefault().getCountry().toUpperCase().equals("CN")) {
					root.put("address_language", "zh_CN");
				} else if (Locale.getDefault().getCountry().toUpperCase().equals("TW")) {
					root.put("address_language", "zh_TW");
				} else {
					root.put("address_language", "en_US");
				}
				JSONObject location = new JSONObject();
				location.put("longitude", longitude);
				location.put("latitude", latitude);
				root.put("location", location);
				queue.enqueueJson("GetAddress", "http://www.google.com/loc/json", root);
			} catch (JSONException e) {
				notifyHandler();
				logError("getAddr->JSONException:" + e.getMessage());
			}
		}
	}

}
