// Stand-in for the Baidu Maps SDK, written for this project: the map engine's status callback.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int result);

	void onGetPermissionState(int result);
}
