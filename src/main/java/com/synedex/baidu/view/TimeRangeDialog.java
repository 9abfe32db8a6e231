/*
 * Dialog for choosing a daily time range: either the whole day, or custom begin and end times on
 * four cyclic wheels of hours and minutes. onCreate sets the layout, fills the wheels with
 * zero-padded numbers, picks the radio button from the given begin and end, and only then wires
 * the listeners. onClick validates a custom range, writes the four values and an HH:mm-HH:mm text
 * into a PickerResult, hands it to the callback's onPicked and dismisses. Cancel closes the dialog
 * without a result.
 */
package com.synedex.baidu.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.synedex.baidu.R;
import com.synedex.baidu.ToastHelper;

import java.util.Date;

/**
 * 时间范围选择对话框。
 *
 */
public final class TimeRangeDialog extends BaseDialog implements View.OnClickListener {
	
	private Button cancelButton;
	private Button browseButton;
    private WheelView beginHourWheel;
    private WheelView beginMinuteWheel;
    private WheelView endHourWheel;
    private WheelView endMinuteWheel;
    private RadioGroup typeGroup;
	/**
	 * Created on the first confirm and reused afterwards, like the values array, so whoever kept
	 * an earlier result sees later values.
	 */
	private PickerResult result = null;
    /**
     * Package-visible so RangeRadioListener can show or hide it.
     */
    LinearLayout customLayout = null;
    private Context context = null;

    private RadioButton everydayButton = null;
    private RadioButton customButton = null;
    private Date begin;
    private Date end;
	
	/**
	 * Begin hour, begin minute, end hour and end minute; allocated in onCreate.
	 */
	private int[] values;
    
	public TimeRangeDialog(Context context, Date begin,Date end, ItemIndexer callback) {
		super(context, callback);
		this.begin = begin;
		this.end = end;
		this.context = context;
	}
	
	/**
	 * Two-digit padding for values 0 to 99: 7 gives "07", and 23 stays "23".
	 */
	private static String pad2(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.date_tv_brower:
			// Indices equal values because the adapters start at 0. Equal begin and end, such as
			// 08:30-08:30, is refused only in custom mode, and the toast leaves the dialog open.
			boolean sameTime = (this.beginHourWheel.getCurrentIndex() == this.endHourWheel.getCurrentIndex())
					&& (this.beginMinuteWheel.getCurrentIndex() == this.endMinuteWheel.getCurrentIndex()) && (this.typeGroup.getCheckedRadioButtonId() != R.id.date_rb_everyday);
			if (sameTime) {
				ToastHelper.show(this.context, this.context.getResources().getString(R.string.time_picker_secondes_isdate), Toast.LENGTH_SHORT);
				break;
			}
			
			// Hours are compared first, then minutes on a tie: 09:15-08:40 and 08:40-08:15 are
			// both refused.
			boolean beginAfterEnd = (this.beginHourWheel.getCurrentIndex() > this.endHourWheel.getCurrentIndex())
					|| ((this.beginHourWheel.getCurrentIndex() == this.endHourWheel.getCurrentIndex())
							&& (this.beginMinuteWheel.getCurrentIndex() > this.endMinuteWheel.getCurrentIndex()));
			if (beginAfterEnd && (this.typeGroup.getCheckedRadioButtonId() != R.id.date_rb_everyday)) {
				ToastHelper.show(this.context, this.context.getResources().getString(R.string.time_must_bigger), Toast.LENGTH_SHORT);
				break;
			} else {
				String time = "";
				if (this.typeGroup.getCheckedRadioButtonId() == R.id.date_rb_everyday) {
					time = this.context.getResources().getString(R.string.time_picker_every_day);
					// Every day stores the fixed full range 0, 0, 23, 59 and the text
					// "00:00-23:59", whatever the wheels show.
					this.values[0] = 0;
					this.values[1] = 0;
					this.values[2] = 23;
					this.values[3] = 59;
					time = pad2(this.values[0]) + ":" + pad2(this.values[1]) + "-" + pad2(this.values[2]) + ":" + pad2(this.values[3]);
				} else {
					Log.e("date =", beginHourWheel.getCurrentIndex() + ":" + beginMinuteWheel.getCurrentIndex() + "-" + endHourWheel.getCurrentIndex() + ":" + endMinuteWheel.getCurrentIndex());
					this.values[0] = this.beginHourWheel.getCurrentIndex();
					this.values[1] = this.beginMinuteWheel.getCurrentIndex();
					this.values[2] = this.endHourWheel.getCurrentIndex();
					this.values[3] = this.endMinuteWheel.getCurrentIndex();
					// A custom range of 8:05 to 17:30 gives values 8, 5, 17, 30 and the text
					// "08:05-17:30".
					time = pad2(this.values[0]) + ":" + pad2(this.values[1]) + "-" + pad2(this.values[2]) + ":" + pad2(this.values[3]);
				}
				if (this.result == null) {
					this.result = new PickerResult();
				}
				this.result.setText(time);
				this.result.markUpdated();
				this.result.setValues(this.values);
				this.callback.onPicked(this.result);
				dismiss();
				break;
			}
		case R.id.date_tv_cancle:
			cancel();
			break;
		}
	}
	
	@Override
	final protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Sets its own layout rather than calling applyLayout, so this dialog does not use the
		// date-time layout.
		setContentView(R.layout.contacts_date_picker);
		this.customLayout = ((LinearLayout) findViewById(R.id.date_ly_layout));
		this.typeGroup = ((RadioGroup) findViewById(R.id.date_rg_con_format));
		this.values = new int[4];
		this.everydayButton = ((RadioButton) findViewById(R.id.date_rb_everyday));
		this.customButton = ((RadioButton) findViewById(R.id.date_rb_custom));
		this.cancelButton = ((Button) findViewById(R.id.date_tv_cancle));
		this.browseButton = ((Button) findViewById(R.id.date_tv_brower));
		this.beginHourWheel = ((WheelView) findViewById(R.id.date_tv_begin_hour));
		this.beginMinuteWheel = ((WheelView) findViewById(R.id.date_tv_begin_mins));
		this.endHourWheel = ((WheelView) findViewById(R.id.date_tv_end_hour));
		this.endMinuteWheel = ((WheelView) findViewById(R.id.date_tv_end_mins));
		// "%02d" makes the wheels show 00 to 23 and 00 to 59.
		NumericWheelAdapter beginHourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		this.beginHourWheel.setAdapter(beginHourAdapter);
		this.beginHourWheel.setLabel(this.context.getResources().getString(R.string.time_picker_hour_unit));
		this.beginHourWheel.setCyclic();
		this.beginHourWheel.setVisibleItems(3);
		NumericWheelAdapter beginMinuteAdapter = new NumericWheelAdapter(0, 59, "%02d");
		this.beginMinuteWheel.setAdapter(beginMinuteAdapter);
		this.beginMinuteWheel.setLabel(this.context.getResources().getString(R.string.time_picker_minutues_unit));
		this.beginMinuteWheel.setCyclic();
		this.beginMinuteWheel.setVisibleItems(3);
		NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		this.endHourWheel.setAdapter(endHourAdapter);
		this.endHourWheel.setLabel(this.context.getResources().getString(R.string.time_picker_hour_unit));
		this.endHourWheel.setCyclic();
		this.endHourWheel.setVisibleItems(3);
		NumericWheelAdapter endMinuteAdapter = new NumericWheelAdapter(0, 59, "%02d");
		this.endMinuteWheel.setAdapter(endMinuteAdapter);
		this.endMinuteWheel.setLabel(this.context.getResources().getString(R.string.time_picker_minutues_unit));
		this.endMinuteWheel.setCyclic();
		this.endMinuteWheel.setVisibleItems(3);
		int screenW = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int screenH = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		// A width of at least 480 or a height of at least 800, for example 480 by 854, switches
		// all four wheels to the larger font and padding.
		if ((screenW >= 480) || (screenH >= 800)) {
			this.beginHourWheel.setLargeFont();
			this.beginHourWheel.setItemPadding();
			this.beginMinuteWheel.setLargeFont();
			this.beginMinuteWheel.setItemPadding();
			this.endHourWheel.setLargeFont();
			this.endHourWheel.setItemPadding();
			this.endMinuteWheel.setLargeFont();
			this.endMinuteWheel.setItemPadding();
		}
		// The radio listener is attached last, so neither the layout's initial choice nor the
		// setChecked calls below reach it; visibility is set here by hand.
		if (this.typeGroup.getCheckedRadioButtonId() == R.id.date_rb_everyday) {
			this.customLayout.setVisibility(View.GONE);
		}
		// Only a begin of 00:00 with an end of 23:59 counts as every day; a begin of 08:30 and an
		// end of 18:00 selects custom and sets the wheels to 8, 30, 18 and 0.
		boolean isDefault = (this.begin.getHours() == 0) && (this.begin.getMinutes() == 0) && (this.end.getHours() == 23) && (this.end.getMinutes() == 59);
		if (isDefault) {
			this.everydayButton.setChecked(true);
		} else {
			this.customButton.setChecked(true);
			this.customLayout.setVisibility(View.VISIBLE);
			this.beginHourWheel.setCurrentItem(3);
			this.beginMinuteWheel.setCurrentItem(3);
			this.endHourWheel.setCurrentItem(3);
			this.endMinuteWheel.setCurrentItem(3);
			this.beginHourWheel.setCurrentItem(this.begin.getHours());
			this.beginMinuteWheel.setCurrentItem(this.begin.getMinutes());
			this.endHourWheel.setCurrentItem(this.end.getHours());
			this.endMinuteWheel.setCurrentItem(this.end.getMinutes());
		}
		
		this.browseButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.typeGroup.setOnCheckedChangeListener(new RangeRadioListener(this));
	}
}
