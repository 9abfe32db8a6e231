/*
 * Turns message 1 into a registration attempt. It calls removeTimerMessages before sendRegister,
 * and all other message codes are ignored.
 */
package com.synedex.baidu.model;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler {
	private RegisterRequest owner = null;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.removeTimerMessages();
			owner.sendRegister();
			break;
		}
		super.handleMessage(msg);
	}

	RegisterHandler(RegisterRequest request) {
		this.owner = request;
	}
}
