/*
 * Logs map engine callbacks: every network state result, and a key error only when the permission
 * result is 300.
 */
package com.synedex.baidu;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

final class MapGeneralListener implements MKGeneralListener {

	public final void onGetNetworkState(int result) {
		
		Log.e("OutdoorTracker", "=====onGetNetworkState:" + result);
	}
	
	public final void onGetPermissionState(int result) {
		
		if (result == 300) {
			Log.e("OutdoorTracker", "=====Key error:" + result);
		}
	}
}
