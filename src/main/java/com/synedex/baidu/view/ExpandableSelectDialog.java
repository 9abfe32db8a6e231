/*
 * Builds an alert dialog of device groups, each with a group checkbox, a fold toggle and one
 * checkbox row per device. create keeps the list, listener and builder and reads saved track ids
 * from the map activity. populate then sets each device's checked flag from those ids and inflates
 * the rows with index tags. Checkbox clicks update the DeviceGroup model through those tags,
 * refreshParentCheck derives each group checkbox from its device rows, and confirm returns the
 * same list.
 */
package com.synedex.baidu.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.baidu.ECarMapActivity;
import com.synedex.baidu.R;
import com.synedex.baidu.model.CarInfo;
import com.synedex.baidu.model.DeviceGroup;

import java.util.List;

public final class ExpandableSelectDialog {
	SelectionListener listener;
	AlertDialog.Builder builder;
	/**
	 * Raw list of DeviceGroup, shared with the click listeners; its CarInfo checked flags hold the
	 * selection state.
	 */
	List items = null;
	/**
	 * Saved device ids from the map activity; when this is null, populate marks each device
	 * checked.
	 */
	private int[] checkedIds = null;
	private int checkedCount = 0;
	LinearLayout container;
	private LayoutInflater inflater;
	private ImageView icon;
	private View.OnClickListener checkListener = new CheckBoxClickListener(this);
	
	/**
	 * 设号选中状态改变时调用改变父分组选择状态。
	 * 只要有一个被选中，父分组选择状态就为选中状态。
	 * 供同包的点击监听调用。
	 */
	void refreshParentCheck(int groupPosition) {
		// The group is looked up by position, so its view must already be in container. Example:
		// devices unchecked, checked, unchecked stop the loop at i = 1 and check the title; no
		// devices, or none checked, unchecks it.
		LinearLayout group = (LinearLayout) container.getChildAt(groupPosition);
		LinearLayout child = (LinearLayout) group.getChildAt(2);
		LinearLayout title = (LinearLayout)group.getChildAt(0);
		// Assumes the group checkbox is the third child of the title row.
		CheckBox titleCheck = (CheckBox) title.getChildAt(2);
		int childCount = ((DeviceGroup) items.get(groupPosition)).devices.size();
		boolean hasChecked = false;
		for (int i = 0; i < childCount; i++) {
			LinearLayout ll = (LinearLayout) child.getChildAt(i);
			ll = (LinearLayout) ll.getChildAt(0);
			CheckBox cb = (CheckBox) ll.getChildAt(1);
			if (cb.isChecked()) {
				hasChecked = true;
				break;
			}
		}
		
		if (hasChecked) {
			titleCheck.setChecked(true);
		} else {
			titleCheck.setChecked(false);
		}
	}

	/**
	 * 填充分组及其设备的选择视图。
	 */
	private void populate(List list) {
		// Clearing first keeps child positions equal to list indices, which the tags and
		// refreshParentCheck rely on.
		container.removeAllViews();
		synchronized (list) {
			int parentIndex = -1;
			for (DeviceGroup group : (List<DeviceGroup>) list) {
				parentIndex++;
				LinearLayout item = (LinearLayout) this.inflater.inflate(R.layout.select_dialog_item, null);
				LinearLayout title = (LinearLayout) item.getChildAt(0);
				LinearLayout child = (LinearLayout) item.getChildAt(2);
				CheckBox titleCheck = (CheckBox) title.findViewById(R.id.dialog_item_ck_check);
				TextView groupTitle = (TextView) title.findViewById(R.id.dialog_item_tv_name);
				this.icon = (ImageView) title.findViewById(R.id.dialog_item_tv_icon);
				groupTitle.setText(group.groupName);
				
				item.setOnClickListener(new GroupToggleListener(this, group));
				titleCheck.setTag(parentIndex);
				titleCheck.setOnClickListener(this.checkListener);
				
				if (group.status == 1) {
					child.setVisibility(View.VISIBLE);
					this.icon.setBackgroundResource(R.drawable.unfold);
				} else {
					child.setVisibility(View.GONE);
					this.icon.setBackgroundResource(R.drawable.fold);
				}
				
				int childIndex = -1;
				for (CarInfo car : ((DeviceGroup) list.get(parentIndex)).devices) {
					childIndex++;
					
					if (this.checkedIds == null) {
						car.checked = true;
					}
					
					// Each saved id is compared in turn: a mismatch sets the flag false and a
					// match sets it true and stops the loop. With ids {7, 9}, device 9 ends true
					// and device 5 ends false; an empty id array leaves the flag unchanged.
					for (int i = 0; i < this.checkedCount; i++) {
						if (car.deviceId == this.checkedIds[i]) {
							car.checked = true;
							break;
						} else {
							car.checked = false;
						}
					}
					
					LinearLayout layout = (LinearLayout) this.inflater.inflate(R.layout.select_dialog_item_child, null);
					LinearLayout ll = (LinearLayout) layout.getChildAt(0);
					TextView tv = (TextView) ll.getChildAt(0);
					CheckBox cb = (CheckBox) ll.getChildAt(1);
					// Both indices are stored under keyed tags so CheckBoxClickListener can find
					// the row's group and device.
					cb.setTag(R.id.dialog_item_ck_check, parentIndex);
					cb.setTag(R.id.dialog_item_child_ck_check, childIndex);
					cb.setOnClickListener(this.checkListener);
					tv.setText("  " + car.deviceName);
					cb.setChecked(car.checked);
					child.addView(layout);
				}
				this.container.addView(item);
				// Called after addView because refreshParentCheck finds the group through the
				// container.
				refreshParentCheck(parentIndex);
			}
			// The saved ids apply to this fill only.
			this.checkedIds = null;
		}
	}
	
	public final Dialog create(Context context, List list, View content, LayoutInflater inflater,SelectionListener selectionlistener) {
		this.inflater = inflater;
		this.items = list;
		this.listener = selectionlistener;
		
		if (ECarMapActivity.getInstance() != null) {
			this.checkedIds = ECarMapActivity.getInstance().getSavedTrackIds();
			if (this.checkedIds != null) {
				this.checkedCount = this.checkedIds.length;
			}
		}
		
		// Kept in a field because CancelClickListener creates its dialog from it.
		this.builder = new AlertDialog.Builder(context);
		this.builder.setView(content);
		this.builder.setTitle(context.getResources().getString(R.string.ecar_expandable_dialog_select));
		this.container = (LinearLayout) content.findViewById(R.id.ll_poi_f_content);
		
		this.populate(list);
		this.builder.setPositiveButton(context.getResources().getString(R.string.ecar_expandable_dialog_sure), new ConfirmClickListener(this, list));
		this.builder.setNegativeButton(context.getResources().getString(R.string.ecar_expandable_dialog_cancle), new CancelClickListener(this));
		return this.builder.create();
	}
}
