package com.synedex.baidu;

/**
 * Runs the map activity's pass over all vehicles' markers on its own thread.
 */
final class MapUpdateThread extends Thread {

	private ECarMapActivity activity;

	MapUpdateThread(ECarMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		activity.updateAllTrackOverlays();
	}
}
