/*
 * Date and time picker dialog. onCreate applies the selection layout, points the date picker at
 * the given date, and fills three cyclic numeric wheels from the same date: hours 0-23, minutes
 * 0-59 and seconds 0-59. The picker type then decides which parts stay visible, and both buttons
 * share one click listener. Because the constructor sets the type to TYPE_DATE, the time wheels
 * are built but hidden.
 */
package com.synedex.baidu.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synedex.baidu.R;

import java.util.Date;

public final class DateTimeDialog extends BaseDialog {
	private String title;
	/**
	 * The constructor replaces this initial value with TYPE_DATE.
	 */
	private PickerType pickerType = PickerType.TYPE_DATETIME;
	private Date date;
	DatePicker datePicker;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView secondWheel;

	private View.OnClickListener clickListener = new DialogClickListener(this);

	/**
	 * date must not be null, because onCreate reads its date, hours, minutes and seconds.
	 */
	public DateTimeDialog(Context context, String title, Date date, ItemIndexer callback) {
		super(context, callback);
		this.title = title;
		this.date = date;
		this.pickerType = PickerType.TYPE_DATE;
	}

	@Override
	final protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout must be set before the findViewById calls below, or they return null.
		applyLayout();
		((TextView) findViewById(R.id.tv_datetime_title)).setText(this.title);
		this.datePicker = (DatePicker) findViewById(R.id.dp_datetime_date);
		this.datePicker.setDate(this.date);
		this.datePicker.setVisibleItems();
		hourWheel = (WheelView) findViewById(R.id.wv_datetime_hour);
		NumericWheelAdapter adapter = new NumericWheelAdapter(0, 23);
		this.hourWheel.setAdapter(adapter);
		this.hourWheel.setLabel(getContext().getResources().getString(R.string.datetime_hour));
		this.hourWheel.setCyclic();
		this.hourWheel.setVisibleItems(5);
		// The adapters start at 0, so item index n shows value n: 14:05:09 selects hour 14, minute
		// 5 and second 9.
		this.hourWheel.setCurrentItem(this.date.getHours());
		this.minuteWheel = ((WheelView) findViewById(R.id.wv_datetime_minute));
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59);
		this.minuteWheel.setAdapter(minuteAdapter);
		this.minuteWheel.setLabel(getContext().getResources().getString(R.string.datetime_minute));
		this.minuteWheel.setCyclic();
		this.minuteWheel.setVisibleItems(5);
		this.minuteWheel.setCurrentItem(this.date.getMinutes());
		this.secondWheel = ((WheelView) findViewById(R.id.wv_datetime_second));
		NumericWheelAdapter secondAdapter = new NumericWheelAdapter(0, 59);
		this.secondWheel.setAdapter(secondAdapter);
		this.secondWheel.setLabel(getContext().getResources().getString(R.string.datetime_second));
		this.secondWheel.setCyclic();
		this.secondWheel.setVisibleItems(5);
		this.secondWheel.setCurrentItem(this.date.getSeconds());
		// A date hides the three time wheels. A time hides the date picker. Date and time shows
		// everything.
		switch (this.pickerType) {
		case TYPE_DATE:
			this.hourWheel.setVisibility(View.GONE);
			this.minuteWheel.setVisibility(View.GONE);
			this.secondWheel.setVisibility(View.GONE);
			break;
		case TYPE_TIME:
			this.datePicker.setVisibility(View.GONE);
			break;
		}
		Button okButton = (Button) findViewById(R.id.bt_datetime_ok);
		Button cancelButton = (Button) findViewById(R.id.bt_datetime_cancel);
		okButton.setOnClickListener(this.clickListener);
		cancelButton.setOnClickListener(this.clickListener);
	}
	
}
