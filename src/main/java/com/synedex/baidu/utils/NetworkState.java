/*
 * Names the states of a network connection, plus UNKNOWN and NO_NETWORK.
 */
package com.synedex.baidu.utils;

public enum NetworkState {
	CONNECTED,
	CONNECTING,
	DISCONNECTED,
	DISCONNECTING,
	SUSPENDED,
	UNKNOWN,
	NO_NETWORK
}
