package com.synedex.baidu.utils;

import android.location.Location;

/**
 * nMoveDistance is the accumulated distance in metres. bSaved is true only when the fix became the
 * new baseline.
 */
public interface TrackingListener
{
	/**
	 * @Title onLocationUpdate
	 * @Description 当Gps位置信息更新时调用
	 * @param location 位置对象 
	 * @param nMoveDistance 当前移动距离
	 * @param bSaved 是否保存到数据库
	 */
	 void onLocationUpdate(Location location, float nMoveDistance, boolean bSaved);
	 
	 /**
	  * @Title onGpsStateChanged
	  * @Description 当Gps状态更改后调用
	  * @param newState 新Gps状态 
	  */
	 void onGpsStateChanged(GpsState newState);
	 
	 /**
	  * @Title onSatellitesChanged
	  * @Description 卫星状态更新
	  */
	 void onSatellitesChanged();
}
