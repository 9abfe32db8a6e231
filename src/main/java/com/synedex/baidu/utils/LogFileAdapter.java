/*
 * Adapts a list of LogFileItem entries to a ListView, showing each one as a checkbox labelled with
 * its name and checked from its flag. getView inflates a log_filelist row and fills it from the
 * item at that position.
 */
package com.synedex.baidu.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.synedex.baidu.R;

import java.util.List;

final class LogFileAdapter extends BaseAdapter {
	private List<LogFileItem> items = null;
	private Context context = null;

	public LogFileAdapter(List<LogFileItem> list, Context context) {
		this.items = list;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids equal positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.log_filelist, null);
		CheckBox cb = (CheckBox) view.findViewById(R.id.log_filename);
		cb.setText(items.get(position).name);
		// Both branches set the check state explicitly.
		if (items.get(position).checked) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		return view;
	}
}
