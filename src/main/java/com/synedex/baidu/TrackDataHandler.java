/*
 * Receives the results of tracking all devices and passes them to the map. Failures show the map's
 * error dialog. Interval changes update the map's timer text. A zero or negative interval also
 * ends tracking through ECarMain. Track data goes to the map's all-devices mode even when empty,
 * after an empty list has triggered the history-data check.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.TrackPlayListener;

import java.util.LinkedList;

final class TrackDataHandler implements TrackPlayListener {
    private ECarMain mainActivity;

    TrackDataHandler(final ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onFailure() {
        ECarMapActivity.getInstance().showErrorDialog();
    }

    @Override
    public final void onIntervalChanged(final int interval) {
        if (interval > 0) {
            if (ECarMapActivity.getInstance() != null) {
                ECarMapActivity.getInstance().setTimerText(interval);
            }
        } else {
            // Unlike CarSelectHandler, the final non-positive interval is still written to the
            // timer text before tracking stops.
            if (ECarMapActivity.getInstance() != null) {
                ECarMapActivity.getInstance().setTimerText(interval);
            }
            this.mainActivity.stopTracking();
        }
    }

    @Override
    public final void onTrackData(final LinkedList list) {
        // Null and empty lists are treated alike here, and the list is still passed to
        // startAllMode afterwards.
        if (list == null || list.size() <= 0) {
            this.mainActivity.checkHistoryData();
        }
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().startAllMode(list);
        }
    }
}
