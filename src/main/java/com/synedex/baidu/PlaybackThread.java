/*
 * Runs one playback step: loads more records if the player is waiting, then advances to the next
 * point and tells the handler to draw it or to end.
 */
package com.synedex.baidu;

import android.os.Message;

final class PlaybackThread extends Thread {

	private TrackHistoryPlayer controller;

	PlaybackThread(TrackHistoryPlayer controller) {
		this.controller = controller;
	}

	public final void run() {
		super.run();
		
		if (controller.waiting) {
			TrackHistoryPlayer.loadNextRecords(controller);
		}
		
		if (!controller.stopped) {
			if (controller.historyList == null) {
				controller.messageHandler.removeCallbacks(controller.playThread);
			}
			else {

				controller.currentIndex++;
				controller.message = new Message();

				// Draws while currentIndex is below count; with count 3, indices 0 to 2 draw and 3
				// sends THREADKILL. The index rises before this check, so the first drawn point is
				// the one after its starting value.
				if (controller.currentIndex + 1 <= controller.count && controller.count > 0) {
					controller.message.obj = MapTaskType.DRAWLOCATION;
				}
				else {
					controller.message.obj = MapTaskType.THREADKILL;
				}
				
				controller.messageHandler.sendMessage(controller.message);
			}
		}
	}
}
