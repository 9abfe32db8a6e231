/*
 * Folds or unfolds one group's device rows when its group view is tapped, swaps the fold icon, and
 * records the state in the group's status so that populate restores it on the next fill.
 */
package com.synedex.baidu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synedex.baidu.R;
import com.synedex.baidu.model.DeviceGroup;

final class GroupToggleListener implements View.OnClickListener {
	
	private final DeviceGroup group;
	private ExpandableSelectDialog dialog; 
	
	GroupToggleListener(ExpandableSelectDialog dialog, DeviceGroup group) {
		this.dialog = dialog;
		this.group = group;
	}

	@Override
	public final void onClick(View view) {
		LinearLayout parent = (LinearLayout) view;
		ImageView icon = (ImageView) parent.getChildAt(0).findViewById(R.id.dialog_item_tv_icon);
		View childView = parent.getChildAt(2);
		int visibility = childView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		childView.setVisibility(visibility);
		// 1 means unfolded and 0 folded, matching what populate reads.
		this.group.status = (visibility == View.VISIBLE ? 1 : 0);
		if (visibility == View.VISIBLE) {
			icon.setBackgroundResource(R.drawable.unfold);
		} else {
			icon.setBackgroundResource(R.drawable.fold);
		}
	}
}
