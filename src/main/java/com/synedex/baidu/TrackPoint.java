/*
 * One recorded position of a device: coordinates, time, id and speed.
 */
package com.synedex.baidu;

public final class TrackPoint {
	
	private TrackHistoryPlayer tracker;
	
	public double latitude;
	public double longitude;
	public long timestamp;
	public int id;
	public int speed;
	
	public TrackPoint(TrackHistoryPlayer tracker) {
		this.tracker = tracker;
	}
}
