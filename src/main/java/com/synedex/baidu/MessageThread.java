/*
 * run sends one empty message 0 to the map activity's historyHandler, or nothing when that handler
 * is null. When posted to a handler, run executes on the handler's thread; no new thread is
 * started.
 */
package com.synedex.baidu;

/**
 * Posted on the map's historyHandler while history pages are still downloading: sends message 0,
 * on which TrackHandler fetches the next page.
 */
final class MessageThread extends Thread {

	private ECarMapActivity activity;

	MessageThread(ECarMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		// historyHandler is read when run executes, not when the thread is built.
		if (activity.historyHandler != null) {
			activity.historyHandler.sendEmptyMessage(0);
		}
	}
}
