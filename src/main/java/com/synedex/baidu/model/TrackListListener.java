package com.synedex.baidu.model;

import java.util.LinkedList;

/**
 * Receives the grouped device list, with the default group first, or a failure.
 */
public interface TrackListListener {
	
	public abstract void onFailure();
	
	public abstract void onListLoaded(final LinkedList<DeviceGroup> list);

}
