/*
 * Draws one history point per message and reschedules the playback thread, forming a timed replay
 * loop with PlaybackThread. The thread advances currentIndex and sends DRAWLOCATION or THREADKILL;
 * this handler draws that point on the map, then posts the thread again after stepDelay. All state
 * lives on the shared TrackHistoryPlayer.
 */
package com.synedex.baidu;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;

final class PlaybackHandler extends Handler {

	private TrackHistoryPlayer controller;
	
	PlaybackHandler(TrackHistoryPlayer controller) {
		this.controller = controller;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		// The task is stored even when playback is stopped, but nothing else runs then.
		controller.task = (MapTaskType)msg.obj;
		
		if (!controller.stopped) {
			switch(controller.task) {
			case DRAWLOCATION:
				// An index outside 0 to size - 1 ends playback through stop().
				if (controller.historyList != null && controller.currentIndex < controller.historyList.size() && controller.currentIndex >= 0) {
					
					controller.lastIndex++;
					if (ECarMain.getInstance() != null && ECarMapActivity.getInstance() != null) {
						
						// The converted pair is written back into the stored point, index 1 as
						// latitude and index 0 as longitude, so every later read of this point
						// uses converted values; a null result leaves the point unchanged.
						double[] gpsCoordinates = ECarMain.getInstance().convertCoordinate(
								controller.historyList.get(controller.currentIndex).latitude,
								controller.historyList.get(controller.currentIndex).longitude);
						
						if (gpsCoordinates != null) {
							controller.historyList.get(controller.currentIndex).latitude = gpsCoordinates[1];
							controller.historyList.get(controller.currentIndex).longitude  = gpsCoordinates[0];
						}
						
 						ECarMapActivity.getInstance().drawTrackSegment(
									controller.historyList.get(controller.currentIndex).latitude, 
									controller.historyList.get(controller.currentIndex).longitude);
						
						//single point mode
						ECarMapActivity.getInstance().showSingerPoint(
									controller.historyList.get(controller.currentIndex),
									controller.historyList.get(controller.currentIndex).latitude, 
									controller.historyList.get(controller.currentIndex).longitude);
						
						// Progress is the time since the playback start time, given together with
						// the point's own timestamp.
						ECarMapActivity.getInstance().setProgress(controller.historyList
								.get(controller.currentIndex).timestamp - ECarMain.getInstance().getStartTime(), 
								controller.historyList.get(controller.currentIndex).timestamp);
						
						
						controller.pointList.add(controller.historyList.get(controller.currentIndex));
						
						// GeoPoint takes microdegrees, so a latitude of 31.5 becomes 31500000.
						controller.anchorPoint = new GeoPoint(
								(int) (controller.historyList.get(controller.currentIndex).latitude * 1E6),
								(int) (controller.historyList.get(controller.currentIndex).longitude * 1E6)
						);
						
						TrackHistoryPlayer.updateLastPoint(controller, controller.anchorPoint);
						
		
						// stepDelay is the delay in milliseconds. The map only follows
						// the point when steps are more than 200 ms apart.
						if (controller.stepDelay > 200)
							controller.mapController.animateTo(controller.anchorPoint);
						
						// Posting the thread again continues the loop; it then advances to the
						// next point.
						controller.messageHandler.postDelayed(controller.playThread, controller.stepDelay);
						
					} else {
						
						// Without the main or map screen the pending step is cancelled and the
						// loop ends.
						controller.messageHandler.removeCallbacks(controller.playThread);
						return;
					}
					
				} else {
					controller.stop();
					return;
				}
				
				break;
			case THREADKILL:
				
				// After the last point, playback checks again in 500 ms if newer records exist or
				// auto refresh is on; otherwise it stops.
				if (TrackHistoryPlayer.hasNewerRecords(controller) || controller.autoRefresh) {
					
					controller.scheduleNext(500);
					
				} else {
					TrackHistoryPlayer.logMessage("stopThread");
					
					controller.stop();
				}
				
				break;
			}
			
			super.handleMessage(msg);
		}
	}
}
