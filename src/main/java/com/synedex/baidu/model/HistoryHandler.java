/*
 * Turns message 1 into a new HistoryPlayer request; all other message codes are ignored.
 */
package com.synedex.baidu.model;

import android.os.Handler;
import android.os.Message;

final class HistoryHandler extends Handler {
	private HistoryPlayer player = null;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Message 1 is what HistoryPlayer.scheduleRetry posts after its three-second delay.
			this.player.sendRequest();
			break;
		}
		super.handleMessage(msg);
	}

	HistoryHandler(HistoryPlayer player) {
		this.player = player;
	}
}
