/*
 * Opens the group detail screen for one child row of the car list, passing the row's group and
 * child positions as the extras "mGroupPosition" and "mChildPosition".
 */
package com.synedex.baidu;

import android.content.Intent;
import android.view.View;

final class ChildClickListener implements View.OnClickListener {

	private CarListAdapter adapter;
	
	private final int groupPosition;
	private final int childPosition;
	
	/**
	 * Both positions are fixed at construction, so each row needs its own listener instance.
	 */
	ChildClickListener(CarListAdapter adapter, 
			final int groupPosition, final int childPosition) {
		
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}
	
	public final void onClick(View view) {
		
		Intent intent = new Intent();
		intent.setClass(adapter.groupActivity, ECarGroupDetailActivity.class);
		intent.putExtra("mGroupPosition", groupPosition);
		intent.putExtra("mChildPosition", childPosition);
		adapter.groupActivity.startActivity(intent);
	}
}
