/*
 * On a value change, asks the date picker to update its day wheel with the current day index plus
 * one.
 */
package com.synedex.baidu.view;

/**
 * 日期选择对话框日期选择控件日期值改变时事件监听。
 *
 */
final class DatePickerListener implements ValueChangedListener {
	
	private DatePicker picker;

	DatePickerListener(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onValueChanged() {
		this.picker.updateDayWheel(1 + picker.dayWheel.getCurrentIndex());
	}
	
}
