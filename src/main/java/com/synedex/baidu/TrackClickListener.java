/*
 * Opens the detail view for the car shown on the map. The source of the device depends on the
 * monitor mode read from ECarMain. When the group list or the mode is missing, it only logs the
 * two values.
 */
package com.synedex.baidu;

import android.view.View;

import com.synedex.baidu.utils.TrackPoint;

final class TrackClickListener implements View.OnClickListener {
    private ECarMapActivity mapActivity;

    TrackClickListener(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onClick(final View view) {
        if (ECarGroupActivity.getInstance() != null && ECarMain.getInstance().getMonitorMode() != null) {
            // Single and History modes use the map's current device id and the label of its
            // single-track point.
            if (ECarMain.getInstance().getMonitorMode() != MonitorMode.AllMonitorMode && ECarMain.getInstance().getMonitorMode() != MonitorMode.StopAllMonitorMode) {
                ECarGroupActivity.getInstance().openDetail(this.mapActivity.getDeviceId(), this.mapActivity.singerTrack.getLabel());
            } else if (this.mapActivity.selectedIndex >= 0 && this.mapActivity.selectedIndex < this.mapActivity.deviceOverlay.size()) {
                ECarGroupActivity.getInstance().openDetail(this.mapActivity.getDeviceIdAt(this.mapActivity.selectedIndex), ((TrackPoint) this.mapActivity.trackList.get(this.mapActivity.getTrackIndex(this.mapActivity.selectedIndex))).getLabel());
            }
        } else {
            ECarMapActivity.logInfo("ECarGroupActivity.getInstance()=" + ECarGroupActivity.getInstance() + " ECarMain.getInstance().getDeivceMode()=" + ECarMain.getInstance().getMonitorMode());
        }
    }
}
