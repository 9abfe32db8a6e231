/*
 * Runnable whose run does nothing; it only keeps a reference to the GpsMonitor it was built with.
 */
package com.synedex.baidu.utils;

/**
 * 
 * @ClassName: EmptyRunnable
 * @Description: 什么也不做
 */
final class EmptyRunnable implements Runnable
{
	private GpsMonitor tracker = null;

	EmptyRunnable(GpsMonitor tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public final void run()
	{
	}
}
