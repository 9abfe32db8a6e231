/*
 * Tags for log messages; MAX_LOG_TAG, the last one, sizes the per-tag switch array in LogUtils.
 */
package com.synedex.baidu.utils;

public enum LogTag {
	App,
	ECarMain,
	Database,
	HttpComm,
	SoftUpgrade,
	ECarGroupActivity,
	ECarMapActivity,
	ECarLogin,
	SplashActivity,
	ECarSocket,
	ECarProtocol,
	ECarService,
	DatabaseDo,
	DownFile,
	GetAddress,
	GpsControl,
	MapAdjust,
	MAX_LOG_TAG
}
