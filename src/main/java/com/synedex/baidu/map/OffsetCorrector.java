/*
 * Estimates the shift between GPS (WGS-84) coordinates and the map library's coordinates at one
 * spot and subtracts it from later positions. QueryOffset converts a point, stores the difference
 * in degrees, and refuses calls within 20 seconds of the last one. CorrectLocation and
 * correctCoordinate apply the stored offset, which stays zero until a query succeeds.
 */
package com.synedex.baidu.map;

import android.location.Location;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.synedex.baidu.ECarApp;
import com.synedex.baidu.utils.LogTag;

public final class OffsetCorrector {
	private final int minIntervalMs = 20000; // 两次查询偏差的最小间隔
	private double lonOffset = 0.0; // 经度偏差
	private double latOffset = 0.0; // 纬度偏差
	private long lastQueryTime = 0; // 最后一次查询偏差时间

	private static void log(final String text) {
		ECarApp.getInstance().getLogger().debug(LogTag.MapAdjust, text);
	}

	public OffsetCorrector() {
	}

	public final void resetQueryTime() {
		this.lastQueryTime = 0;
	}

	// 查询该经纬度偏差
	public final boolean queryOffset(double lon, double lat) {
		log("queryOffset->lon:" + lon + ", lat:" + lat);
		long now = System.currentTimeMillis();
		// Math.abs also blocks calls when the clock moved back by under 20 s; resetQueryTime sets
		// 0 so the next call runs.
		if (Math.abs(now - this.lastQueryTime) < this.minIntervalMs) {
			log("queryOffset->Query tnterval too short.");
			return false;
		}
		this.lastQueryTime = now;
		// Truncates to microdegrees; 116.3974289 becomes 116397428.
		int lonE6 = (int) (lon * 1000000);
		int latE6 = (int) (lat * 1000000);
		GeoPoint point = CoordinateConvert.bundleDecode(CoordinateConvert
				.fromWgs84ToBaidu(new GeoPoint(latE6, lonE6)));
		if (point == null) {
			lonOffset = 0.0;
			latOffset = 0.0;
			ECarApp.getInstance().getLogger().error(LogTag.MapAdjust,
					"QueryOffset->CoordinateConvert.bundleDecode return null;");
			return false;
		}
		// The offset is original minus converted, so subtracting it later adds the conversion
		// shift: lon 116.397428 converted to 116.403890 gives offset -0.006462, and correction
		// yields 116.403890.
		lonOffset = (lonE6 - point.getLongitudeE6()) / 1000000D;
		latOffset = (latE6 - point.getLatitudeE6()) / 1000000D;
		log("queryOffset->mLonOffset:" + lonOffset + ", mLatOffset:" + latOffset);
		return true;
	}

	public final boolean queryOffset(Location location) {
		boolean flag = false;
		if (location != null) {
			flag = queryOffset(location.getLongitude(), location.getLatitude());
		}
		return flag;
	}

	// 校正该地点的经纬度
	public final Location correctLocation(Location location) {
		if (location != null) {
			Location corrected = new Location(location);
			corrected.setLongitude(corrected.getLongitude() - lonOffset);
			corrected.setLatitude(corrected.getLatitude() - latOffset);
			location = corrected;
		}
		return location;
	}

	// 校正该地点的经纬度
	public final double[] correctCoordinate(double lon, double lat) {
		lon -= lonOffset;
		lat -= latOffset;

		return new double[]{lon, lat};
	}
}
