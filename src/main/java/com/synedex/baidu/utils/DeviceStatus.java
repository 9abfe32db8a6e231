package com.synedex.baidu.utils;

/**
 * TrackPoint picks one of these when it is built, using its time stamps and speed.
 */
public enum DeviceStatus {
	DEVICE_NOTONLINE,
	DEVICE_STOP,
	DEVICE_MOVEMENT,
	DEVICE_OFFLINE,
}
