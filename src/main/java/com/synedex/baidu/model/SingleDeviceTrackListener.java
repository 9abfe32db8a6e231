package com.synedex.baidu.model;

/**
 * Receives polled track points, failures and interval changes for one device.
 */
public interface SingleDeviceTrackListener {

	public abstract void onFailure();

	public abstract void onIntervalChanged(int interval);

	public abstract void onTrackPoint(com.synedex.baidu.utils.TrackPoint point);
	
}
