/*
 * Base for the picker dialogs: it applies the dialog theme and keeps the callback that subclasses
 * report to. DateTimeDialog calls applyLayout in onCreate, while TimeRangeDialog sets its own
 * layout instead.
 */
package com.synedex.baidu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.synedex.baidu.R;

/**
 * 日期选择对话框基类，作为父类保存回调处理类{@link ItemIndexer}和设置样式
 * 值为{@link DateTimeDialog}的layout属性值:{@link R.layout.datetime_select}
 * @see com.synedex.baidu.view.ItemIndexer
 * @see com.synedex.baidu.view.DateTimeDialog
 */
public class BaseDialog extends Dialog {
	private int layoutRes;
	protected ItemIndexer callback = null;

	public BaseDialog(Context context, ItemIndexer callback) {
		super(context, R.style.Theme_Dialog);
		this.callback = callback;
	}

	/**
	 * Final, so every caller gets the date-time selection layout.
	 */
	public final void applyLayout() {
		this.layoutRes = R.layout.datetime_select;
		setContentView(this.layoutRes);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
}
