package com.synedex.baidu.view;

/**
 * 日期类型。
 *
 */
public enum PickerType {
	/**
	 * DateTimeDialog maps these through a lookup table, so reordering them does not change which
	 * wheels show.
	 */
	TYPE_DATETIME, TYPE_DATE, TYPE_TIME;
}
