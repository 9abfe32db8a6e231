/*
 * Handles OK in the history time dialog. It builds the start and end from the main screen's date
 * field and its start and end times, stores both strings in the SysParam preferences for the next
 * dialog, and switches the main screen to the map in history mode. When the map activity exists,
 * it then starts history playback for the map's device between the two times.
 */
package com.synedex.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * OK of the history time dialog. Source 0 is the toolbar (the car chosen in the group list), 1 the
 * map (the map's car). The range is the chosen day with the chosen start and end times; it is
 * saved for the next dialog and played on the map.
 */
final class HistoryQueryClickListener implements DialogInterface.OnClickListener {

	private ECarMain mainActivity;
	private int source;

	HistoryQueryClickListener(ECarMain mainActivity, int source) {
		this.mainActivity = mainActivity;
		this.source = source;
	}

	public final void onClick(DialogInterface dialog, int which) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Only the HH:mm part of startTime and endTime is used; their own day is replaced by the
		// field's day. For example, a day text D with times 08:30 and 17:00 gives "D 08:30" and "D
		// 17:00".
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		String day = mainActivity.dateEdit.getText().toString();
		String strStartDate = day + " " + timeFormat.format(mainActivity.startTime);
		String strEndDate = day + " " + timeFormat.format(mainActivity.endTime);
		// If either string fails to parse, the handler returns before anything is saved or
		// switched. When only the end fails, startDate has already been replaced.
		try {
			mainActivity.startDate = sdf.parse(strStartDate);
			mainActivity.endDate = sdf.parse(strEndDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}

		// These are the same SysParam preferences that LoginActivity uses. commit writes the two
		// keys at once.
		SharedPreferences.Editor editor = mainActivity.getSharedPreferences("SysParam", Context.MODE_PRIVATE).edit();
		editor.putString("HistoryQueryStartDate", strStartDate);
		editor.putString("HistoryQueryEndDate", strEndDate);
		editor.commit();

		// The tab switch and the mode change happen even when the map activity does not exist yet.
		// In that case no playback is started.
		mainActivity.switchTab(MainTab.MAP);
		mainActivity.updateTitleIcon(MonitorMode.HistoryMonitorMode);
		mainActivity.setMonitorMode(MonitorMode.HistoryMonitorMode);
		if (ECarMapActivity.getInstance() != null) {
			if (source == 0) {
				// The car chosen in the group list becomes the map's car.
				ECarMapActivity.getInstance().loadDeviceId();
			}
			// getDeviceId is read after loadDeviceId for source 0, so playback uses the newly
			// chosen car. The times go as epoch milliseconds.
			mainActivity.startHistoryTrack(ECarMapActivity.getInstance().getDeviceId(),
					ECarMapActivity.getInstance().getMapType(), mainActivity.startDate.getTime(),
					mainActivity.endDate.getTime());
		}
	}
}
