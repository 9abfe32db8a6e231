/*
 * Applies a picked start and end time of day to the main screen and shows them in its time field.
 */
package com.synedex.baidu;

import com.synedex.baidu.view.ItemIndexer;
import com.synedex.baidu.view.PickerResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;

final class TimeSelectListener implements ItemIndexer {

	private final SettingsDialogClickListener owner;
	
	TimeSelectListener(SettingsDialogClickListener owner) {
		this.owner = owner;
	}
	
	public final int onPicked(Object item) {
		final PickerResult pickResult = (PickerResult) item;	
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");		
		// Values hold start hour, start minute, end hour and end minute; for 8, 5, 17, 30 the
		// strings "8:5" and "17:30" parse to 08:05 and 17:30 on the formatter's default date.
		int[] vs = pickResult.getValues();
		try {
			owner.mainActivity.startTime = sdf.parse(vs[0] + ":" + vs[1]);						
			owner.mainActivity.endTime = sdf.parse(vs[2] + ":" + vs[3]);							
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The all-day label replaces the picked text when isAllDay reports true.
		if (owner.mainActivity.isAllDay()) {
			owner.mainActivity.timeEdit.setText(owner.mainActivity.getResources().getString(R.string.all_day));
		} else {
			owner.mainActivity.timeEdit.setText(pickResult.getText());
		}
		return 0;
	}
}
