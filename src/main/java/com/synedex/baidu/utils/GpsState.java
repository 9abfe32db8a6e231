package com.synedex.baidu.utils;

/**
 * FIXED is set on any location update, on first fix, or when the last update is under 3 s old.
 */
public enum GpsState
{
	UNKNOW,		// 未知
	DISABLED,	// 未打开
	SEARCHING,	// 搜索中
	FIXED		// 锁定（定位）
}
