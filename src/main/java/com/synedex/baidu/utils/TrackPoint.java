package com.synedex.baidu.utils;

/**
 * One reported device position. Its DeviceStatus is fixed in the constructor and is not recomputed
 * by the setters.
 */
public final class TrackPoint {
	private int deviceId;
	private long firstTime;
	private long lastOnlineTime;
	private long lastReportTime;
	private long currentTime;
	private double longitude;
	private double latitude;
	private int course;
	private int speed;
	private String deviceTag;
	private DeviceStatus status;
	private boolean shown = false;
	private String label = null;
	
	public TrackPoint(int id,
				long start,
				long lastOnline,
				long lastReport,
				long current,
				double lng, 
				double lat, 
				int course, 
				int speed,
				String tag) {
		this.deviceId = id;
		this.firstTime = start;
		this.lastOnlineTime = lastOnline;
		this.lastReportTime = lastReport;
		this.currentTime = current;
		this.longitude = lng;
		this.latitude = lat;
		this.course = course;
		this.speed = speed;
		this.deviceTag = tag;
		
		// now update device status
		long startSeconds = (this.currentTime - this.firstTime) / 1000;
		long reportSeconds = (this.currentTime - this.lastReportTime) / 1000;
		long onlineSeconds = (this.currentTime - this.lastOnlineTime) / 1000;
		// Checked in order: speed -9 with a report older than 1500 s is NOTONLINE. Otherwise, if
		// both the online and report ages exceed 1500 s, the device is OFFLINE. After that, more
		// than 35 s since first time is STOP, and 35 s or less is MOVEMENT. Example: startSeconds
		// 40 gives DEVICE_STOP.
		if (speed == -9 && reportSeconds > 1500) {
			status = DeviceStatus.DEVICE_NOTONLINE;
		} else if ((onlineSeconds < reportSeconds ? onlineSeconds : reportSeconds) > 1500) {
			status = DeviceStatus.DEVICE_OFFLINE;
		} else if (startSeconds > 35){
			status = DeviceStatus.DEVICE_STOP;
		} else if (startSeconds <= 35) {
			status = DeviceStatus.DEVICE_MOVEMENT;
		} else {
			status = DeviceStatus.DEVICE_NOTONLINE;
		}
	}
	
	public final int getDeviceId() {
		return deviceId;
	}
	
	public final void setLongitude(double lng) {
		this.longitude = lng;
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final void setShown(boolean shown) {
		this.shown = shown;
	}
	
	public final long getStartTime() {
		return this.firstTime;
	}
	
	public final void setLatitude(double lat) {
		this.latitude = lat;
	}
	
	public final double getLongitude() {
		return this.longitude;
	}
	
	public final double getLatitude() {
		return this.latitude;
	}
	
	public final int getDirection() {
		return this.course;
	}
	
	public final int getSpeed() {
		return this.speed;
	}
	
	public final DeviceStatus getStatus() {
		return this.status;
	}
	
	public final boolean isShown() {
		return this.shown;
	}
	
	public final String getLabel() {
		return this.label;
	}
}
