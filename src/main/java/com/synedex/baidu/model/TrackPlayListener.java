/*
 * Receives track data, failures and changes of the polling interval in seconds.
 */
package com.synedex.baidu.model;

import java.util.LinkedList;

public interface TrackPlayListener {
	
	public abstract void onFailure();

	public abstract void onTrackData(LinkedList trackData);

	public abstract void onIntervalChanged(int seconds);
}
