/*
 * Runs SingleDeviceTrack's once-a-second countdown on the looper of the thread that created it.
 * Each code 1 message lowers countdown. At zero it sends a new request and resets to
 * intervalSeconds; otherwise it reports the seconds left.
 */
package com.synedex.baidu.model;

import android.os.Handler;
import android.os.Message;

final class SingleTrackHandler extends Handler {
	private SingleDeviceTrack track;

	SingleTrackHandler(SingleDeviceTrack track) {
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
				track.sendRequest();
				track.countdown = track.intervalSeconds;
			} else {
				track.listener.onIntervalChanged(track.countdown);
			}

			Message sendMsg = new Message();
			sendMsg.what = 1;
			// Always reposts, so ticking continues until code 1 messages are removed from this
			// handler.
			track.handler.sendMessageDelayed(sendMsg, 1 * 1000);
			break;
		}

		super.handleMessage(message);
	}
}
