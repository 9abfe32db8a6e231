/*
 * Polls the latest position of one device and passes each point to a listener. sendRequest issues
 * an HTTP GET with SingleTrackCallback as its receiver. start also posts timer message 1 to
 * SingleTrackHandler, seeded with countdown and intervalSeconds. parseData turns a JSON reply into
 * TrackPoint objects one at a time. stop cancels the timer and the pending request, and
 * setInterval restarts both with a new interval.
 */
package com.synedex.baidu.model;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SingleDeviceTrack {
	private int deviceId = 0;
	private String mapType = null;
	SingleDeviceTrackListener listener = null;
	/**
	 * Seconds between polls. Zero or less makes start send once without posting a timer message.
	 */
	int intervalSeconds = 60;
	HttpRequest request = null;
	Handler handler = new SingleTrackHandler(this);
	/**
	 * Set to intervalSeconds each time start posts the first timer message.
	 */
	int countdown = 0;

	public SingleDeviceTrack(int deviceId, String mapType, int intervalSeconds,
			SingleDeviceTrackListener listener) {
		this.deviceId = deviceId;
		this.mapType = mapType;
		this.listener = listener;
		this.intervalSeconds = intervalSeconds;
	}

	/**
	 * Points are delivered as they are parsed. If entry 3 of 5 is malformed, the listener has
	 * already received two points before onFailure.
	 */
	boolean parseData(String data) {
		try {
			com.synedex.baidu.utils.TrackManager.logTrack("SingleDeviceTrack disposeData="
					+ data);
			JSONObject jsonObject = new JSONObject(data);

			// The value is not used, but a missing or non-numeric version fails the parse.
			jsonObject.getInt("version");

			// "key" maps each field to the key used in the value entries
			TrackParams fields = new TrackParams(this);
			JSONObject item = jsonObject.getJSONObject("key");
			fields.deviceId = item.getInt("deviceID");
			fields.dateTime = item.getInt("dateTime");
			fields.sysTime = item.getInt("sysTime");
			fields.heartTime = item.getInt("heartTime");
			fields.serverTime = item.getInt("serverTime");
			fields.longitude = item.getInt("lng");
			fields.latitude = item.getInt("lat");
			fields.course = item.getInt("course");
			fields.speed = item.getInt("speed");
			fields.status = item.getInt("status");

			JSONArray values = jsonObject.getJSONArray("values");
			int length = values.length();
			for (int i = 0; i < length; i++) {
				item = values.getJSONObject(i);
				// Arguments follow TrackPoint's constructor order. status is read as a string,
				// while course and speed are ints.
				com.synedex.baidu.utils.TrackPoint point = new com.synedex.baidu.utils.TrackPoint(
						item.getInt(String.valueOf(fields.deviceId)),
						item
								.getLong(String.valueOf(fields.dateTime)),
						item.getLong(String.valueOf(fields.sysTime)),
						item.getLong(String.valueOf(fields.heartTime)),
						item.getLong(String.valueOf(fields.serverTime)),
						item
								.getDouble(String.valueOf(fields.longitude)),
						item.getDouble(String.valueOf(fields.latitude)),
						item.getInt(String.valueOf(fields.course)),
						item.getInt(String.valueOf(fields.speed)),
						item.getString(String.valueOf(fields.status)));

				this.listener.onTrackPoint(point);
			}
			return true;
		} catch (JSONException exc) {
			com.synedex.baidu.utils.TrackManager.logTrack("SingleDeviceTrack disposeData jsonobject error");
			exc.printStackTrace();
			this.listener.onFailure();
		}
		return false;
	}

	private void cancelRequest() {
		if (this.request != null) {
			com.synedex.baidu.utils.TrackManager.logTrack("SingleDeviceTrack cancle");
			this.request.clearCallback();
			this.request = null;
		}
	}

	/**
	 * The restart drops any pending request, sends a new one at once and rearms the timer with the
	 * new interval.
	 */
	public final void setInterval(int intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
		this.stop();
		this.start();
	}

	public final void start() {
		com.synedex.baidu.utils.TrackManager.logTrack("SingleDeviceTrack start");
		// The request goes out before the timer is cleared. cancelTimer then ensures only one
		// message-1 chain exists once the new one is posted.
		this.sendRequest();
		this.cancelTimer();
		if (this.intervalSeconds > 0) {
			this.countdown = this.intervalSeconds;
			Message msg = new Message();
			msg.what = 1;
			// Posted with no delay, so the handler sees it on the next pass of its looper.
			this.handler.sendMessage(msg);
		}

	}

	public final void stop() {
		com.synedex.baidu.utils.TrackManager.logTrack("SingleDeviceTrack stop");
		cancelTimer();
		cancelRequest();
	}

	public final void cancelTimer() {
		// Removes only queued timer messages; a request already sent is dropped by cancelRequest.
		handler.removeMessages(1);
	}

	public final void sendRequest() {
		com.synedex.baidu.utils.TrackManager.logTrack("SingleDeviceTrack sendData");
		// Detaches any earlier request, so only the newest reply reaches this tracker.
		cancelRequest();
		Map map = new HashMap();
		map.put("version", "0");
		map.put("deviceID", String.valueOf(deviceId));
		map.put("mapType", mapType);
		map.put("serviceKey", LoginRequest.getServiceKey());
		request = new HttpRequest(
				"http://api.tracker.example/MobileServlet?method=getDeviceGpsInfo",
				HttpMethod.GET, map, new SingleTrackCallback(this));
		request.start();
	}
}
