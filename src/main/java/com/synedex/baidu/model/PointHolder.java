/*
 * Int fields for a point's time, coordinates and speed, owned by a HistoryPlayer.
 */
package com.synedex.baidu.model;

final class PointHolder {
	private HistoryPlayer source;
	int dateTime;
	int longitude;
	int latitude;
	int speed;

	PointHolder(HistoryPlayer player) {
		this.source = player;
	}

}
