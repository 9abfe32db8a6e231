package com.synedex.baidu.view;

/**
 * 当值改变时监听器
 *
 */
public interface ValueChangedListener {
	/**
	 * 当值改变时调用的方法。
	 */
	void onValueChanged();
}
