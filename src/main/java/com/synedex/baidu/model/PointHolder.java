package com.synedex.baidu.model;

final class PointHolder {
	private HistoryPlayer source;
	int dateTime;
	int longitude;
	int latitude;
	int speed;

	PointHolder(HistoryPlayer player) {
		this(player, (byte) 0);
	}

	private PointHolder(HistoryPlayer player, byte marker) {
		this.source = player;
	}

}
