/*
 * Opens the history date picker on the day typed in the main screen's date field. The field text
 * is parsed as yyyy-MM-dd, and that date goes to a DateTimeDialog together with a
 * DateTextFormatter built on this listener, so the picked day can reach the field again.
 */
package com.synedex.baidu;

import android.view.View;

import com.synedex.baidu.view.DateTimeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens the date picker on the date shown in the history dialog. DateTextFormatter writes the
 * chosen date back.
 */
final class DateBeginClickListener implements View.OnClickListener {

	final ECarMain mainActivity;

	DateBeginClickListener(ECarMain mainActivity) {
		this.mainActivity = mainActivity;
	}

	public final void onClick(View view) {
		// A text that does not parse leaves date at the current moment from new Date(). The stack
		// trace is printed and the picker still opens.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = sdf.parse(mainActivity.dateEdit.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new DateTimeDialog(mainActivity, mainActivity.getString(R.string.history_date), date,
				new DateTextFormatter(this)).show();
	}
}
