/*
 * Looks up an address for one latitude and longitude by putting the coordinates into the URL and
 * sending a GET request. PositionCallback hands the raw reply text to the PositionListener.
 * Calling start again cancels any lookup still running.
 */
package com.synedex.baidu.model;

import java.util.HashMap;
import java.util.Map;

import com.synedex.baidu.utils.TrackManager;

public final class PositionRequest {
	PositionListener callback;
	HttpRequest request = null;
	private int scale;
	private double latitude;
	private double longitude;
	private String mapType = "";

	public PositionRequest(double latitude, double longitude, String mapType,
			PositionListener callback) {
		this.callback = callback;
		this.latitude = latitude;
		this.longitude = longitude;
		// Fixed at 100 and appended after the coordinates in the query.
		this.scale = 100;
		this.mapType = mapType;
	}

	private void cancelRequest() {
		if (null != request) {
			TrackManager.logTrack("Position cancle");
			request.clearCallback();
			request = null;
		}
	}

	public final void start() {
		TrackManager.logTrack("Position start");
		TrackManager.logTrack("Position sendData");
		// With latitude 22.5, longitude 113.9 and scale 100, the query ends in i=22.5,113.9,100,
		// using Java's default double-to-string form.
		String url = "http://g.gpsoo.net/o.jsp?i=" + this.latitude + ","
				+ this.longitude + "," + this.scale;
		// clear request
		cancelRequest();
		Map<String, String> params = new HashMap<String, String>();
		// An empty map type adds no map parameter at all.
		if (!mapType.equals("")) {
			params.put("map", mapType);
		}

		request = new HttpRequest(url, HttpMethod.GET, params,
				new PositionCallback(this));
		request.start();
	}

	public final void stop() {
		TrackManager.logTrack("Position stop");
		cancelRequest();
	}

}
