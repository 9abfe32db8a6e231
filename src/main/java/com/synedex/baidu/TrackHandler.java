/*
 * Restarts history tracking after the last record already loaded, up to the main screen's end
 * time.
 */
package com.synedex.baidu;

import android.os.Handler;
import android.os.Message;

final class TrackHandler extends Handler {

	private ECarMapActivity activity;

	TrackHandler(ECarMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// A message with what 0 while no history is loaded does nothing; any other message
		// restarts from 1000 after the last record's timestamp, so the request starts past that
		// record.
		if (msg.what == 0 && activity.historyList == null) { 
			
		} else {
			ECarMain.getInstance().restartHistoryTrack(ECarMapActivity
							.getInstance().getDeviceId(),
					ECarMapActivity.getInstance().getMapType(),
					activity.historyList
							.get(activity.historyList.size() - 1).timestamp + 1000,
					ECarMain.getInstance().getEndTime());
		}
	}
}
