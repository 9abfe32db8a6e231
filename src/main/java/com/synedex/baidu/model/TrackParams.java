/*
 * Holds ten package-private int fields, one per position field of a reply. The constructor keeps
 * nothing of its argument, so every field starts at 0.
 */
package com.synedex.baidu.model;

/**
 * The "key" table of a position reply: the name of each field's entry in every "values" item.
 * Used by AllDeviceTrack and SingleDeviceTrack.
 */
final class TrackParams {
	int deviceId;
	int dateTime;
	int sysTime;
	int heartTime;
	int serverTime;
	int longitude;
	int latitude;
	int course;
	int speed;
	int status;

	TrackParams(Object owner) {
	}
}
