/*
 * Reads the device's active network through ConnectivityManager on every call, with nothing cached
 * between calls. getNetworkState maps the active network's state one to one onto NetworkState,
 * giving NO_NETWORK when there is no active network and UNKNOWN for any state outside the five
 * listed. Both boolean checks return false when there is no active network.
 */
package com.synedex.baidu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听手机网络状态
 * */
public final class NetworkMonitor
{
	private ConnectivityManager connectivityManager = null;

	public NetworkMonitor(Context context)
	{
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * @Title getNetworkState
	 * @Description 读取手机当前网络状态
	 * @return NetworkState 返回网络状态
	 */
	public final NetworkState getNetworkState()
	{
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Having no active network is reported as NO_NETWORK, which is kept apart from a network
		// that is present but DISCONNECTED.
		if (activeNetInfo == null)
		{
			return NetworkState.NO_NETWORK;
		}

		NetworkState state = NetworkState.UNKNOWN;
		NetworkInfo.State networkState = activeNetInfo.getState();
		switch (networkState)
		{
			case CONNECTED:
				state = NetworkState.CONNECTED;
				break;
			case CONNECTING:
				state = NetworkState.CONNECTING;
				break;
			case DISCONNECTED:
				state = NetworkState.DISCONNECTED;
				break;
			case DISCONNECTING:
				state = NetworkState.DISCONNECTING;
				break;
			case SUSPENDED:
				state = NetworkState.SUSPENDED;
				break;
			default:
				state = NetworkState.UNKNOWN;
				break;
		}
		return state;
	}

	/**
	 * @Title isConnected
	 * @Description 是否已连接
	 * @return boolean true表示已连接，否则没有连接
	 */
	public final boolean isConnected()
	{
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return ((activeNetInfo != null) && activeNetInfo.isConnected());
	}

	/**
	 * @Title isConnectedOrConnecting
	 * @Description 是否已经连接(包括正在连接状态)
	 * @return boolean 表示true已连接，否则表示没有连接
	 */
	public final boolean isConnectedOrConnecting()
	{
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Unlike isConnected, this also returns true while the network is still connecting.
		return ((activeNetInfo != null) && activeNetInfo.isConnectedOrConnecting());
	}
}
