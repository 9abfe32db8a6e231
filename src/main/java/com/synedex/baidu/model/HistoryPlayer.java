/*
 * Downloads a device's location history for a time range as GpsPoint objects. sendRequest issues
 * an HTTP GET for at most pageLimit points. HistoryRequestCallback passes a successful reply to
 * parseData, or on failure schedules a retry that HistoryHandler turns back into sendRequest.
 * Every parsed reply is appended to one shared list, and the listener receives that whole list
 * each time. stop cancels both the pending retry and the pending request; release drops the list
 * and the listener.
 */
package com.synedex.baidu.model;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryPlayer {
	private int deviceId = 0;
	private String mapType = null;
	private long startTime = 0L;
	private long endTime = 0L;
	private int pageLimit = 0;
	/**
	 * Package-visible so HistoryRequestCallback can report a final failure.
	 */
	HistoryListener listener = null;
	/**
	 * Grows with each parsed reply and is only dropped by release.
	 */
	private LinkedList trackList = null;
	private long queryBeginTime = 0L;
	private long queryEndTime = 0L;
	HttpRequest request = null;
	/**
	 * Created in the field initializer, so its messages run on the looper of the thread that
	 * builds the player.
	 */
	private Handler handler = new HistoryHandler(this);
	/**
	 * With maxRetries at 3, failures one to three each schedule a retry, and the fourth reports
	 * onFailure.
	 */
	int maxRetries = 3;
	int retryCount = 0;

	public HistoryPlayer(int deviceId, String mapType, long startTime,
			long endTime, HistoryListener listener) {
		this.deviceId = deviceId;
		this.mapType = mapType;
		this.startTime = startTime;
		this.endTime = endTime;
		// Sent as limit, and also the threshold that decides hasMorePage.
		this.pageLimit = 50;
		this.listener = listener;
		this.queryBeginTime = startTime;
		this.queryEndTime = endTime;
		this.trackList = new LinkedList();
	}

	final boolean parseData(String data) {
		// A reply has arrived, so any queued retry is dropped before it can send a duplicate
		// request.
		this.cancelRetry();
		try {
			com.synedex.baidu.utils.TrackManager.logTrack("HistoryPlay disposeData="
					+ data);
			JSONObject jsonObject = new JSONObject(data);
			jsonObject.getInt("version");

			// "key" maps each field to the key used in the value entries
			PointHolder fields = new PointHolder(this);
			JSONObject item = jsonObject.getJSONObject("key");
			fields.dateTime = item.getInt("dateTime");
			fields.longitude = item.getInt("lng");
			fields.latitude = item.getInt("lat");
			fields.speed = item.getInt("speed");

			JSONArray values = jsonObject.getJSONArray("values");
			int length = values.length();
			for (int index = 0; index < length; index++) {
				GpsPoint point = new GpsPoint(this);
				item = values.getJSONObject(index);
				point.timestamp = item.getLong(String
						.valueOf(fields.dateTime));
				point.longitude = item.getDouble(String
						.valueOf(fields.longitude));
				point.latitude = item.getDouble(String
						.valueOf(fields.latitude));
				point.speed = item.getInt(String.valueOf(fields.speed));
				this.trackList.add(point);
			}

			// A short page ends the range: 37 points with limit 50 report false. Exactly 50 points
			// report true, even if the next page would be empty.
			if (length < this.pageLimit)
				this.listener.onDataReceived(this.trackList, false);
			else {
				this.listener.onDataReceived(this.trackList, true);
			}
			return true;
		} catch (JSONException exc) {
			com.synedex.baidu.utils.TrackManager.logTrack("HistoryPlay disposeData jsonobject error");
			exc.printStackTrace();
			this.listener.onFailure();
		}
		return false;
	}

	public final void sendRequest() {
		com.synedex.baidu.utils.TrackManager.logTrack("HistoryPlay sendData");
		// Detaches any earlier request so only the newest reply reaches this player.
		this.cancelRequest();
		Map map = new HashMap();
		map.put("version", "0");
		map.put("deviceID", String.valueOf(this.deviceId));
		map.put("mapType", this.mapType);
		// The query range starts as the constructor's startTime and endTime.
		map.put("beginTime", String.valueOf(this.queryBeginTime));
		map.put("endTime", String.valueOf(this.queryEndTime));
		map.put("limit", String.valueOf(this.pageLimit));
		map.put("serviceKey", LoginRequest.getServiceKey());
		this.request = new HttpRequest(
				"http://api.tracker.example/MobileServlet?method=getHistoryLocationInfo",
				HttpMethod.GET, map, new HistoryRequestCallback(this));
		this.request.start();
	}

	public final void scheduleRetry() {
		Message msg = new Message();
		msg.what = 1;
		// Delayed by 3000 ms; HistoryHandler answers message 1 by calling sendRequest.
		this.handler.sendMessageDelayed(msg, 3000L);
	}

	public final void cancelRetry() {
		// Removes only queued retries; a request already sent keeps going until cancelRequest.
		this.handler.removeMessages(1);
	}

	public final void stop() {
		this.cancelRetry();
		this.cancelRequest();
	}

	/**
	 * Does not cancel pending work; stop does that.
	 */
	public final void release() {
		this.trackList = null;
		this.listener = null;
	}

	public final void cancelRequest() {
		if (this.request != null) {
			com.synedex.baidu.utils.TrackManager.logTrack("SingleDeviceTrack cancle");
			this.request.clearCallback();
			this.request = null;
		}
	}
}
