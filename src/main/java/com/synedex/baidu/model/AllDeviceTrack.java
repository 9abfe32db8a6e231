/*
 * Polls the server for the latest GPS state of every device under one customer ID and passes the
 * parsed points to a TrackPlayListener. start sends a request at once. When intervalTime is
 * positive, start also begins a one-second tick on AllDeviceTrackHandler, which counts countdown
 * down and resends when it reaches zero. AllDeviceTrackCallback receives each reply, calls
 * parseData and clears request. The handler, the callback and this class share request, countdown,
 * intervalTime and callback as package fields. Each send cancels the previous request first.
 */
package com.synedex.baidu.model;

import android.os.Handler;
import android.os.Message;

import com.synedex.baidu.utils.TrackManager;
import com.synedex.baidu.utils.TrackPoint;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AllDeviceTrack {
	/**
	 * The request in flight. The callbacks set it back to null when a reply or failure arrives,
	 * and cancelRequest detaches and drops it.
	 */
	HttpRequest request = null;
	Handler handler = new AllDeviceTrackHandler(this);
	TrackPlayListener callback;
	private int customId;
	private String mapType;
	/**
	 * Seconds between refreshes. Zero or a negative value disables the periodic timer, so start
	 * fetches only once.
	 */
	int intervalTime = 60;
	/**
	 * Seconds left before the next refresh. AllDeviceTrackHandler lowers it each tick and resets
	 * it to intervalTime after each send.
	 */
	int countdown;

	public AllDeviceTrack(int customId, String mapType,
			int intervalTime, TrackPlayListener listener) {
		this.callback = listener;
		this.customId = customId;
		this.mapType = mapType;
		this.intervalTime = intervalTime;
	}

	/**
	 * Each key entry is an integer that is looked up as a string in every values item. For
	 * example, if deviceID maps to 0, each item's device id is read from its "0" entry. An empty
	 * values array still delivers an empty list and returns true. Any missing or mistyped field
	 * aborts the whole list, calls onFailure and returns false.
	 */
	boolean parseData(String data) {
        				try {
        					TrackManager.logTrack("AllDeviceTrack disposeData="+data);
        					JSONObject tmpObject = new JSONObject(data);
        					// The value is discarded, but reading it makes a reply without an
        					// integer version fail as a JSON error.
        					tmpObject.getInt("version");
        					// "key" maps each field to the name of its entry in every "values" item
        					TrackParams fields = new TrackParams(this);
        					JSONObject keyObject = tmpObject.getJSONObject("key");
        					fields.deviceId = keyObject.getInt("deviceID");
        	    			fields.dateTime = keyObject.getInt("dateTime");
        	    			fields.sysTime = keyObject.getInt("sysTime");
        	    			fields.heartTime = keyObject.getInt("heartTime");
        	    			fields.serverTime = keyObject.getInt("serverTime");
        	    			fields.longitude = keyObject.getInt("lng");
        	    			fields.latitude = keyObject.getInt("lat");
        	    			fields.course = keyObject.getInt("course");
        	    			fields.speed = keyObject.getInt("speed");
        	    			fields.status = keyObject.getInt("status");
        	    			LinkedList<TrackPoint> point_list = new LinkedList<TrackPoint>();
        					JSONArray valuesArray = tmpObject.getJSONArray("values");
        					int length = valuesArray.length();
        					for(int i=0; i<length; i++){
        						JSONObject tmpItem = valuesArray.getJSONObject(i);
        						point_list.add(new TrackPoint(tmpItem.getInt(String.valueOf(fields.deviceId)),
										tmpItem.getLong(String.valueOf(fields.dateTime)),
										tmpItem.getLong(String.valueOf(fields.sysTime)),
										tmpItem.getLong(String.valueOf(fields.heartTime)),
										tmpItem.getLong(String.valueOf(fields.serverTime)),
										tmpItem.getDouble(String.valueOf(fields.longitude)),
										tmpItem.getDouble(String.valueOf(fields.latitude)),
										tmpItem.getInt(String.valueOf(fields.course)),
										tmpItem.getInt(String.valueOf(fields.speed)),								
										tmpItem.getString(String.valueOf(fields.status))));
        					}
        					callback.onTrackData(point_list);
        					
        					return true;
        				} catch (JSONException e) {
        					TrackManager.logTrack("AllDeviceTrack disposeData jsonobject error");
        					e.printStackTrace();
        					callback.onFailure();
        				}
        
        return false;
    }

	private void cancelRequest() {
		if (null != request) {
			TrackManager.logTrack("AllDeviceTrack cancle");
			// Detaching the callback, not just dropping the reference, keeps a reply that still
			// arrives from reaching AllDeviceTrackCallback.
			request.clearCallback();
			request = null;
		}
	}

	public final void start() {
		TrackManager.logTrack("AllDeviceTrack start");
		sendData();
		
		// Removing pending ticks first keeps a repeated start from running two countdown chains at
		// once.
		removeTimerMessages();
		if (intervalTime > 0) {
			countdown = intervalTime;
			// The first tick is posted with no delay, so countdown drops straight away. With 60,
			// the listener first sees 59.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Restarting also sends a fresh request immediately, not only after the new interval.
	 */
	public final void setIntervalTime(int time) {
        TrackManager.logTrack("AllDeviceTrack intervalTime="+time);
        intervalTime = time;
        stop();
        start();
    }

	public final void stop() {
		TrackManager.logTrack("AllDeviceTrack stop");
		removeTimerMessages();
		cancelRequest();
	}

	public final void removeTimerMessages() {
		handler.removeMessages(1);
	}
	
	public final void sendData() {
		TrackManager.logTrack("AllDeviceTrack sendData");
		String url = "http://api.gpsoo.net/MobileServlet?method=getMonitorGpsInfo";
		cancelRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "0");
		params.put("customID", String.valueOf(customId));
		params.put("mapType", mapType);

		request = new HttpRequest(url, HttpMethod.GET,
				params, new AllDeviceTrackCallback(this));
		request.start();
	}
}
