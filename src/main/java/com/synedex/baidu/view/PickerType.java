/*
 * Picks which parts of the date-time dialog are shown.
 */
package com.synedex.baidu.view;

/**
 * 日期类型。
 *
 */
public enum PickerType {
	TYPE_DATETIME, TYPE_DATE, TYPE_TIME;
}
