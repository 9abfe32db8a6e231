/*
 * Fetches the account's devices and sorts them into groups. sendRequest issues an HTTP GET through
 * HttpRequest and first detaches any request still pending. parseData turns the JSON reply into a
 * list of DeviceGroup objects and hands it to the listener, or reports onFailure if the reply
 * cannot be parsed. stop detaches the pending request's callback.
 */
package com.synedex.baidu.model;

import com.synedex.baidu.ECarApp;
import com.synedex.baidu.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoLoader {
	private int customId = 0;
	private int type = 0;
	HttpRequest request = null;
	TrackListListener listener = null;

	/**
	 * Returns true once the list is delivered. A missing key or wrong type throws JSONException,
	 * which reports onFailure and discards everything parsed so far.
	 */
	boolean parseData(String data) {
		try {
			com.synedex.baidu.utils.TrackManager.logTrack("DeviceInfo disposeData="
					+ data);
			JSONObject jsonObject = new JSONObject(data);
			LinkedList<DeviceGroup> deviceList = new LinkedList<DeviceGroup>();
			// The value is not used, but a missing or non-numeric version still fails the whole
			// parse.
			jsonObject.getInt("version");

			// "key" maps each field to the key used in the value entries
			DeviceInfoHolder fields = new DeviceInfoHolder(this);
			JSONObject item = jsonObject.getJSONObject("key");
			fields.deviceId = item.getInt("deviceID");
			fields.deviceName = item.getInt("deviceName");
			fields.imei = item.getInt("imei");
			fields.iconType = item.getInt("iconType");
			fields.deviceType = item.getInt("deviceType");
			fields.validated = item.getInt("isValidate");
			fields.carNumber = item.getInt("carNum");
			fields.groupId = item.getInt("groupID");

			// The default group always sits at index 0 with id 0. A listed group that also uses id
			// 0 gets no devices, because the search returns the first match.
			DeviceGroup defaultGroup = new DeviceGroup(this, 0, ECarApp
					.getInstance().getResources().getString(R.string.default_group));
			deviceList.add(defaultGroup);
			JSONArray groups = jsonObject.getJSONArray("groups");
			// Server groups follow the default group in the order they were received.
			for (int i = 0; i < groups.length(); i++) {
				item = groups.getJSONObject(i);
				int groupID = item.getInt("groupID");
				String groupName = item.getString("groupName");
				DeviceGroup deviceGroup = new DeviceGroup(this, groupID,
						groupName);
				deviceList.add(deviceGroup);
			}

			JSONArray values = jsonObject.getJSONArray("values");
			int length = values.length();
			for (int i = 0; i < length; i++) {
				item = values.getJSONObject(i);
				CarInfo info = new CarInfo(this);
				// Entries are keyed by the numbers from "key" as strings. With key {"deviceID":0},
				// the entry {"0":17} gives deviceId 17.
				info.deviceId = item.getInt(String.valueOf(fields.deviceId));
				info.deviceName = item.getString(String
						.valueOf(fields.deviceName));
				info.imei = item.getString(String.valueOf(fields.imei));
				info.iconType = item.getString(String
						.valueOf(fields.iconType));
				info.deviceType = item.getString(String
						.valueOf(fields.deviceType));
				info.validated = item.getBoolean(String
						.valueOf(fields.validated));
				info.carNumber = item.getString(String
						.valueOf(fields.carNumber));
				info.groupId = item.getInt(String.valueOf(fields.groupId));
				// Every device starts as not online, because the reply carries no live status.
				info.status = com.synedex.baidu.utils.DeviceStatus.DEVICE_NOTONLINE;
				// Example: with groups 0, 5 and 9 at indices 0 to 2, a device with groupId 9 goes
				// to index 2, and one with groupId 7 falls back to index 0.
				int index = indexOfGroup(info.groupId, deviceList);
				if (index == -1)
					deviceList.get(0).devices.add(info);
				else {
					deviceList.get(index).devices.add(info);
				}
			}
			// Called synchronously on the thread that runs parseData.
			this.listener.onListLoaded(deviceList);
			return true;
		} catch (JSONException exc) {
			com.synedex.baidu.utils.TrackManager.logTrack("DeviceInfo disposeData jsonobject error");
			exc.printStackTrace();
			this.listener.onFailure();
		}

		return false;
	}

	private void cancelRequest() {
		if (this.request != null) {
			com.synedex.baidu.utils.TrackManager.logTrack("DeviceInfo cancle");
			this.request.clearCallback();
			this.request = null;
		}
	}

	/**
	 * The service key is read from LoginRequest at send time.
	 */
	public final void sendRequest() {
		com.synedex.baidu.utils.TrackManager.logTrack("DeviceInfo sendData");
		this.cancelRequest();
		Map map = new HashMap();
		map.put("version", "0");
		map.put("customID", String.valueOf(this.customId));
		map.put("serviceKey", LoginRequest.getServiceKey());
		this.request = new HttpRequest(
				"http://api.tracker.example/MobileServlet?method=getMyDevicesInfo",
				HttpMethod.GET, map, new DeviceInfoCallback(this));
		this.request.start();
	}

	public DeviceInfoLoader(int customId, int type, TrackListListener listener) {
		this.customId = customId;
		this.type = type;
		this.listener = listener;
	}

	/**
	 * Linear scan returning the first index with a matching groupId, or -1 for a null list or no
	 * match.
	 */
	private static int indexOfGroup(int groupId, LinkedList<DeviceGroup> groups) {
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groupId == groups.get(i).groupId) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	public final void stop() {
		com.synedex.baidu.utils.TrackManager.logTrack("DeviceInfo stop");
		this.cancelRequest();
	}
}
