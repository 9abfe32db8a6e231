/*
 * Tracking modes the main screen can be in; the toolbar and title icon use these.
 */
package com.synedex.baidu;

public enum MonitorMode {

	SingleMonitorMode, 

	HistoryMonitorMode, 

	AllMonitorMode, 

	StopSingleMonitory, 

	StopAllMonitorMode
}
