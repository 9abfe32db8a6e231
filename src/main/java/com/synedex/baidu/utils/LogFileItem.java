package com.synedex.baidu.utils;

// for displaying in listview
public final class LogFileItem {
	/**
	 * name becomes the checkbox text in LogFileAdapter, and checked sets its tick.
	 */
	String name;
	boolean checked;
}
