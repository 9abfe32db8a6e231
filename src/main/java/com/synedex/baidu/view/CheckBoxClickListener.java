/*
 * Keeps device check flags and checkboxes in step inside the expandable device selection dialog. A
 * group checkbox copies its state onto every device row and DeviceGroup entry of that group. A
 * device checkbox updates its own CarInfo flag and then asks the dialog to recompute the group
 * checkbox. Indices come from the view tags that populate set on the rows.
 */
package com.synedex.baidu.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.synedex.baidu.R;
import com.synedex.baidu.model.DeviceGroup;

final class CheckBoxClickListener implements View.OnClickListener {
	
	private ExpandableSelectDialog dialog; 
	
	CheckBoxClickListener(ExpandableSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		CheckBox cb = (CheckBox) view;
		switch (view.getId()) {
		/* 子分组选择状态 */
		case R.id.dialog_item_ck_check:
			Integer groupIndex = (Integer) view.getTag();
			// Child 2 of the group view holds the device rows, one per device, in list order.
			LinearLayout group = (LinearLayout) ((LinearLayout) this.dialog.container.getChildAt(groupIndex)).getChildAt(2);
			int childCount = ((DeviceGroup) this.dialog.items.get(groupIndex)).devices.size();
			
			for (int i = 0; i < childCount; i++) {
				LinearLayout dataGroup = (LinearLayout) group.getChildAt(i);
				CheckBox ck = (CheckBox) ((LinearLayout) dataGroup.getChildAt(0)).getChildAt(1);
				if (cb.isChecked()) {
					ck.setChecked(true);
					((DeviceGroup) dialog.items.get(groupIndex)).devices.get(i).checked = true;
				} else {
					ck.setChecked(false);
					((DeviceGroup) dialog.items.get(groupIndex)).devices.get(i).checked = false;
				}
			}
			break;
		/* 父分组选择状态 */
		case R.id.dialog_item_child_ck_check:
			Integer parentIndex = (Integer) view.getTag(R.id.dialog_item_ck_check);
			Integer childIndex = (Integer) view.getTag(R.id.dialog_item_child_ck_check);
			if (cb.isChecked()) {
				((DeviceGroup) dialog.items.get(parentIndex)).devices.get(childIndex).checked = true;
			} else {
				((DeviceGroup) dialog.items.get(parentIndex)).devices.get(childIndex).checked = false;
			}
			dialog.refreshParentCheck(parentIndex);
			break;
		}
	}
}
