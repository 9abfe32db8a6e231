/*
 * Listens to GPS engine events for GpsMonitor and keeps its state and satellite counts current. A
 * first fix sets FIXED. Each satellite-status event re-derives FIXED or SEARCHING from how long
 * ago GpsLocationListener last stored a fix, then recounts the visible satellites and those used
 * in the fix. onSatellitesChanged fires only when either count differs from the values held in
 * satelliteInfo.
 */
package com.synedex.baidu.utils;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.SystemClock;

/**
 * 
 * @ClassName: GpsStatusListener
 * @Description: 处理GPS状态更新
 */
final class GpsStatusListener implements GpsStatus.Listener
{
	private GpsMonitor tracker = null;

	/**
	 * 构造函数
	 */
	GpsStatusListener(GpsMonitor tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public final void onGpsStatusChanged(int event)
	{
		switch (event)
		{
			case GpsStatus.GPS_EVENT_STARTED:
				GpsMonitor.logDebug("GPS_EVENT_STARTED");
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				GpsMonitor.logDebug("GPS_EVENT_STOPPED");
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				GpsMonitor.logDebug("GPS_EVENT_FIRST_FIX");
				tracker.gpsStatusChanged(GpsState.FIXED);
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			{
				// 最近3秒内有位置更新视为已锁定，否则为搜索中
				if (tracker.lastLocation != null)
				{
					// Example: a fix stored 2.5 s ago keeps FIXED, and one 3 s or older gives
					// SEARCHING. Before the first fix, no state change happens here.
					if ((SystemClock.elapsedRealtime() - tracker.lastUpdateTime) < 3000)
					{
						tracker.gpsStatusChanged(GpsState.FIXED);
					}
					else
					{
						tracker.gpsStatusChanged(GpsState.SEARCHING);
					}
				}

				// 处理卫星数据
				int count = 0;
				int satellites = 0;
				// Passing null makes the location manager return a new GpsStatus rather than
				// refilling an existing one.
				GpsStatus status = tracker.locationManager.getGpsStatus(null);
				for (GpsSatellite satellite : status.getSatellites())
				{
					satellites++;
					if (satellite.usedInFix())
					{
						count++;
					}
				}
				// Without satelliteInfo, counts are computed but neither stored nor reported.
				if (tracker.satelliteInfo == null)
				{
					GpsMonitor.logError("mSatellite is null");
					break;
				}
				if ((satellites != tracker.satelliteInfo.getSatelliteCount())
						|| (count != tracker.satelliteInfo.getFixedCount()))
				{
					tracker.satelliteInfo.setSatelliteCount(satellites);
					tracker.satelliteInfo.setFixedCount(count);
					tracker.callback.onSatellitesChanged();
				}
				break;
			}
			default:
				break;
		}
	}
}
