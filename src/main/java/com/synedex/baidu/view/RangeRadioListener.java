/*
 * Shows the custom begin and end wheels when the custom radio button is chosen and hides them for
 * every day; any other id changes nothing.
 */
package com.synedex.baidu.view;

import android.view.View;
import android.widget.RadioGroup;

import com.synedex.baidu.R;

final class RangeRadioListener implements RadioGroup.OnCheckedChangeListener {
	
	private TimeRangeDialog dialog;
	
	RangeRadioListener(TimeRangeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.date_rb_everyday) {
			this.dialog.customLayout.setVisibility(View.GONE);
		} else if (checkedId == R.id.date_rb_custom) {
			this.dialog.customLayout.setVisibility(View.VISIBLE);
		}
	}
}
