/*
 * Orders CarInfo devices by a status rank, with higher ranks first: validated moving or stopped
 * devices, then offline, then not-online, and unvalidated or other-status devices last.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.CarInfo;

import java.util.Comparator;

public final class DeviceStatusComparator implements Comparator {
	private ECarGroupActivity activity;
	
	public DeviceStatusComparator(final ECarGroupActivity activity) {
		super();
		this.activity = activity;		
	}	
	
	/**
	 * Unvalidated devices always rank 0, whatever their status.
	 */
	private static int getRank(final CarInfo carInfo) {
        int rank = 0;
		if (carInfo.validated) { 
			switch (carInfo.status) {
			case DEVICE_MOVEMENT: 
			case DEVICE_STOP: 
				rank = 3;
				break;
			case DEVICE_OFFLINE:
				rank = 2;
				break;
			case DEVICE_NOTONLINE:
				rank = 1;
			default:
				break;
			} 
		} 
        return rank;
	}
		
	@Override
	public final int compare(final Object objectLeft, 
			 final Object objectRight) {
		final CarInfo deviceLeft = (CarInfo)objectLeft;
		final CarInfo deviceRight = (CarInfo)objectRight;		
		int rankLeft = getRank(deviceLeft);
		int rankRight = getRank(deviceRight);		 
		// Comparing right to left gives descending rank order: a left rank of 3 against a right
		// rank of 1 yields -1, so the left device sorts first.
		return rankRight > rankLeft ? 1 : 
			(rankRight == rankLeft ? 0 : -1);
	}

}
