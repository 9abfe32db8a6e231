package com.synedex.baidu.model;

final class PointHolder {
	private HistoryPlayer source;
	int firstIndex;
	int secondIndex;
	int thirdIndex;
	int fourthIndex;

	PointHolder(HistoryPlayer player) {
		this(player, (byte) 0);
	}

	private PointHolder(HistoryPlayer player, byte marker) {
		this.source = player;
	}

}
