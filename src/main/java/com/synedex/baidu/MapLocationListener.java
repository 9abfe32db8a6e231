/*
 * Forwards location events to the map. Each GPS fix goes through the main screen's offset
 * corrector before ECarMapActivity receives it, and GPS state changes go to the map as they are.
 * Satellite changes are ignored.
 */
package com.synedex.baidu;

import android.location.Location;

import com.synedex.baidu.utils.GpsState;
import com.synedex.baidu.utils.TrackingListener;

/**
 * Passes the phone's GPS fixes, corrected by the main screen's offset, and the GPS state on to the
 * map screen.
 */
final class MapLocationListener implements TrackingListener {

	private ECarMain mainActivity;

	MapLocationListener(ECarMain mainActivity) {
		this.mainActivity = mainActivity;
	}

	public final void onLocationUpdate(Location location, float moveDistance, boolean saved) {
		ECarMain.logDebug("onLocationUpdate->location:" + location);
		// Without a corrector or a map activity the fix is dropped, not queued. The next update
		// after both exist is the first one shown.
		if (mainActivity.offsetCorrector != null && ECarMapActivity.getInstance() != null) {
			// The offset is queried with the raw fix, and the map receives only the corrected copy
			// returned by correctLocation.
			mainActivity.offsetCorrector.queryOffset(location);
			ECarMapActivity.getInstance().onLocationChanged(mainActivity.offsetCorrector.correctLocation(location));
		}
	}

	public final void onGpsStateChanged(GpsState newState) {
		ECarMain.logDebug("onGpsStateChanged->state:" + newState);
		// GPS state is forwarded without the corrector, so the map can show the fix state before
		// any position is corrected.
		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().onLocationFixed(newState);
		}
	}

	public final void onSatellitesChanged() {
	}
}
