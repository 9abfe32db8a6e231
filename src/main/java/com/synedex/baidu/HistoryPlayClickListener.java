/*
 * Starts history playback for the map's selected marker. It first stores that marker's device id
 * as the map's current device. If the group list reports that device as not effective, a short
 * toast is shown. Otherwise ECarMain opens its time dialog with argument 1.
 */
package com.synedex.baidu;

import android.view.View;
import android.widget.Toast;

final class HistoryPlayClickListener implements View.OnClickListener {
    private ECarMapActivity mapActivity;

    HistoryPlayClickListener(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onClick(final View view) {
        // The device id must be set before the check, because the check reads it back through
        // getDeviceId.
        this.mapActivity.setDeviceId(this.mapActivity.getDeviceIdAt(this.mapActivity.selectedIndex));
        if (!ECarGroupActivity.getInstance().isChildEffective(this.mapActivity.getDeviceId())) {
            ToastHelper.show(this.mapActivity, this.mapActivity.getResources().getString(R.string.no_car_historyplay), Toast.LENGTH_SHORT);
        } else {
            ECarMain.getInstance().showTimeDialog(1);
        }
    }
}
