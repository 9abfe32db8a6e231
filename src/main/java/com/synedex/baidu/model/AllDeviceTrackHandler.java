/*
 * Drives AllDeviceTrack's refresh countdown on the looper of the thread that created it. It
 * handles message code 1 once a second until the owner removes it.
 */
package com.synedex.baidu.model;

import android.os.Handler;
import android.os.Message;

final class AllDeviceTrackHandler extends Handler {
	private AllDeviceTrack track;

	AllDeviceTrackHandler(AllDeviceTrack track) {
		super();
		this.track = track;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// counts down once a second and refreshes the data when it reaches zero
			track.countdown--;
			if (track.countdown <= 0) {
				track.sendData();
				track.countdown = track.intervalTime;
			} else {
				track.callback.onIntervalChanged(track.countdown);
			}

			Message sendMsg = new Message();
			sendMsg.what = 1;
			// Every tick reposts itself, so the chain ends only when removeTimerMessages clears
			// code 1.
			track.handler.sendMessageDelayed(sendMsg, 1 * 1000);
			break;
		}

		super.handleMessage(message);
	}
}
