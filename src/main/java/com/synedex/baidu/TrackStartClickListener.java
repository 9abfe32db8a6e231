/*
 * Switches to tracking a single device chosen from a marker. It stores the selected marker's
 * device id as the map's current device. A device the group list reports as not effective gets a
 * toast and nothing else.
 */
package com.synedex.baidu;

import android.view.View;
import android.widget.Toast;

final class TrackStartClickListener implements View.OnClickListener {
    private ECarMapActivity mapActivity;

    TrackStartClickListener(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onClick(final View view) {
        this.mapActivity.setDeviceId(this.mapActivity.getDeviceIdAt(this.mapActivity.selectedIndex));
        if (!ECarGroupActivity.getInstance().isChildEffective(this.mapActivity.getDeviceId())) {
            ToastHelper.show(this.mapActivity, this.mapActivity.getResources().getString(R.string.no_car_tracking), Toast.LENGTH_SHORT);
        } else {
            // For a valid device, the title icon and ECarMain's mode change to single monitoring
            // before the map tab shows and tracking starts. CarListAdapter reads this mode
            // whenever it redraws rows.
            ECarMain.getInstance().updateTitleIcon(MonitorMode.SingleMonitorMode);
            ECarMain.getInstance().setMonitorMode(MonitorMode.SingleMonitorMode);
            ECarMain.getInstance().switchTab(MainTab.MAP);
            // Auto restart is cleared before the new single track begins.
            this.mapActivity.clearAutoRestart();
            ECarMapActivity.logDebug("getDeviceId=" + this.mapActivity.getDeviceId());
            // Tracking uses the map's map type and ECarMain's stored track interval.
            ECarMain.getInstance().startSingleTrack(this.mapActivity.getDeviceId(), ECarMapActivity.getInstance().getMapType(), ECarMain.getInstance().getTrackInterval());
        }
    }
}
