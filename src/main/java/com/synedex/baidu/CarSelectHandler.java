/*
 * Receives the results of tracking a single device and passes them on to the list and the map. A
 * failure shows the map's error dialog, a positive interval updates the map's timer text, and a
 * zero or negative interval ends tracking through ECarMain. Each track point first updates and
 * refreshes the device's status in the group list, then hands the point to the map's single mode.
 * Every step checks that the activity instance exists.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.SingleDeviceTrackListener;
import com.synedex.baidu.utils.TrackPoint;

final class CarSelectHandler implements SingleDeviceTrackListener {
    private ECarMain mainActivity;

    CarSelectHandler(final ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onFailure() {
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().showErrorDialog();
        }
    }

    @Override
    public final void onIntervalChanged(final int interval) {
        if (interval > 0) {
            if (ECarMapActivity.getInstance() != null) {
                ECarMapActivity.getInstance().setTimerText(interval);
            }
        } else {
            // An interval of 0 or below is treated as the end of tracking rather than as a value
            // to display.
            this.mainActivity.stopTracking();
        }
    }

    @Override
    public final void onTrackPoint(final TrackPoint trackPoint) {
        if (ECarGroupActivity.getInstance() != null) {
            ECarGroupActivity.getInstance().setChildStatus(trackPoint.getDeviceId(), trackPoint.getStatus());
            ECarGroupActivity.getInstance().refreshAdapter();
        }
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().startSingerMode(trackPoint);
        }
    }
}
