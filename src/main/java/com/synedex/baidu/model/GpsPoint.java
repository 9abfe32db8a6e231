/*
 * Mutable record of one GPS sample, holding time, coordinates and speed, tied to a HistoryPlayer.
 */
package com.synedex.baidu.model;

public final class GpsPoint {
	private HistoryPlayer source;
	public long timestamp;
	public double longitude;
	public double latitude;
	public int speed;

	public GpsPoint(HistoryPlayer player) {
		this.source = player;
	}
}
