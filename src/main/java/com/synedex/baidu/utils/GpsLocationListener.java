/*
 * Receives location fixes and provider changes for GpsMonitor and updates that monitor's shared
 * fields lastLocation, lastUpdateTime, pendingDistance and moveDistance. A fix becomes the new
 * baseline when it is the first one, or when it passes the speed filter and is at least
 * minDistance metres and minTime after the baseline; those are reported with bSaved true. Other
 * fixes that pass the speed filter are reported with bSaved false. Enabling or disabling the GPS
 * provider maps to the SEARCHING or DISABLED state.
 */
package com.synedex.baidu.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * 
 * @ClassName: GpsLocationListener
 * @Description: 处理GPS位置更新
 */
final class GpsLocationListener implements LocationListener
{
	/**
	 * Keeps the last accepted fix in tracker.lastLocation. The sum of accepted moves is stored in
	 * tracker.moveDistance.
	 */
	private GpsMonitor tracker = null;

	/**
	 * 构造函数
	 * */
	GpsLocationListener(GpsMonitor tracker)
	{
		this.tracker = tracker;
	}

	/**
	 * Gps位置更新
	 * */
	@Override
	public final void onLocationChanged(Location location)
	{
		GpsMonitor.logDebug("onLocationChanged->location:" + location);
		if (location != null)
		{
			// 更新Gps状态
			tracker.gpsStatusChanged(GpsState.FIXED);

			tracker.lastUpdateTime = SystemClock.elapsedRealtime();

			// 已有上一次位置时，判断本次是否移动了
			if (tracker.lastLocation != null)
			{
				// 车速是否过快
				// 原因：有时侯速度跳动幅度过大，
				// 做一下过滤处理：速度增量达到28 m/s（约100 km/h）视为异常
				if (((tracker.lastLocation.getSpeed() > 0) && (location.getSpeed() == 0))
						|| (location.getSpeed() - 28 < tracker.lastLocation.getSpeed()))
				{
					// Reached when the speed rose by less than 28 m/s or fell to zero. With a
					// baseline speed of 10 m/s, a fix at 37 m/s gets here and one at 38 m/s is
					// rejected below.
					float distance = location.distanceTo(tracker.lastLocation);
					if (distance >= 1.0)
					{
						// pendingDistance holds the largest distance from the baseline, growing only
						// in steps of at least 1 m. With 5 stored, 5.5 leaves it and 6.2 replaces it.
						if (distance >= tracker.pendingDistance + 1.0)
						{
							tracker.pendingDistance = distance;
						}
					}

					// 移动距离和时间间隔都达到阈值
					if ((distance >= tracker.minDistance)
							&& (location.getTime() >= tracker.lastLocation.getTime() + tracker.minTime))
					{
						// 累加移动距离
						if (!tracker.started)
						{
							// moveDistance grows only while started is false; once started is set,
							// the running total is left as it is.
							tracker.moveDistance += distance;
						}

						tracker.lastLocation = location;
						// Distance is now measured from the new baseline, so the pending value
						// starts again from zero.
						tracker.pendingDistance = 0;
						GpsMonitor.logDebug("locationInfoChanged->mDistance:" + tracker.moveDistance);

						if (tracker.callback != null)
						{
							// 发送位置已经更新
							tracker.callback.onLocationUpdate(location, tracker.moveDistance, true);
						}
						return;
					}
				}
				// 异常速度
				else
				{
					// A rejected fix neither moves the baseline nor reaches the callback, though
					// lastUpdateTime and the FIXED state were already set above.
					GpsMonitor.logError("Speed too big! speed:" + location.getSpeed());
					return;
				}
			}
			else
			{
				// The first fix becomes the baseline without adding any distance.
				tracker.lastLocation = location;
				tracker.pendingDistance = 0;
				GpsMonitor.logDebug("locationInfoChanged->mDistance:" + tracker.moveDistance);

				if (tracker.callback != null)
				{
					// 发送位置已经更新
					tracker.callback.onLocationUpdate(location, tracker.moveDistance, true);
				}
				return;
			}

			// Fixes that pass the speed filter but are too close or too soon after the baseline
			// arrive here and are reported as not saved.
			if (tracker.started)
			{
				tracker.callback.onLocationUpdate(location, tracker.moveDistance, false);
			}
			else
			{
				// Example: moveDistance 120 and pendingDistance 6.2 report 126.2 metres.
				tracker.callback.onLocationUpdate(location, tracker.moveDistance + tracker.pendingDistance, false);
			}
		}
	}

	/**
	 * 关闭Gps状态更新
	 * */
	@Override
	public final void onProviderDisabled(String provider)
	{
		// Only the GPS provider changes the state; other providers are ignored.
		if (LocationManager.GPS_PROVIDER.equals(provider))
		{
			GpsMonitor.logDebug("onProviderDisabled");
			tracker.gpsStatusChanged(GpsState.DISABLED);
		}
	}

	/**
	 * 重新开启Gps状态更新
	 * */
	@Override
	public final void onProviderEnabled(String provider)
	{
		if (LocationManager.GPS_PROVIDER.equals(provider))
		{
			GpsMonitor.logDebug("onProviderEnabled");
			tracker.gpsStatusChanged(GpsState.SEARCHING);
		}
	}

	/**
	 * GPS状态更新
	 * */
	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
		if (LocationManager.GPS_PROVIDER.equals(provider))
		{
			GpsMonitor.logDebug("onStatusChanged->status:" + status);
		}
	}
}
