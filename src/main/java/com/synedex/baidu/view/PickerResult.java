package com.synedex.baidu.view;

/**
 * 日期选择对话框返回结果类。
 *
 */
public final class PickerResult {
	
	private String text = null;
	/**
	 * Stays -1 until markUpdated sets it to 0.
	 */
	private int state = -1;
	private int[] values;

	/**
	 * 获得文本框显示文本。
	 * @return	文本框显示文本。
	 */
	public final String getText() {
		return text;
	}
	/**
	 * 设置文本框显示文本。
	 * @param _text	文本框显示文本。
	 */
	public final void setText(String _text) {
		text = _text;
	}

	/**
	 * 设置日期时间对象值。
	 * @param _values	日期时间值。
	 */
	public final void setValues(int[] _values) {
		// Keeps the array reference. TimeRangeDialog passes its own array, so a later pick
		// overwrites values held here.
		values = _values;
	}
	/**
	 * 设置对象为已修改过状态。
	 */
	public final void markUpdated() {
		state = 0;
	}
	/**
	 * 获得日期时间值。
	 * @return	日期时间值。
	 */
	public final int[] getValues() {
		return values;
	}
}
