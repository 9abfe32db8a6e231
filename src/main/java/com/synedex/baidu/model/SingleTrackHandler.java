package com.synedex.baidu.model;

import android.os.Handler;
import android.os.Message;

final class SingleTrackHandler extends Handler {
	private SingleDeviceTrack instance;

	SingleTrackHandler(SingleDeviceTrack track) {
		super();
		this.instance = track;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// counts down once a second and refreshes the data when it reaches zero
			instance.countdown--;
			if (instance.countdown <= 0) {
				instance.sendRequest();
				instance.countdown = instance.intervalSeconds;
			} else {
				instance.listener.onIntervalChanged(instance.countdown);
			}

			Message sendMsg = new Message();
			sendMsg.what = 1;
			instance.handler.sendMessageDelayed(sendMsg, 1 * 1000);
			break;
		}

		super.handleMessage(message);
	}
}
