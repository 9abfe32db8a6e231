/*
 * Opens the time-range dialog, seeded with ECarMain's current start and end times. The chosen
 * range is handed to a TimeSelectListener that wraps this listener.
 */
package com.synedex.baidu;

import android.view.View;

import com.synedex.baidu.view.TimeRangeDialog;

final class SettingsDialogClickListener implements View.OnClickListener {
    /**
     * Package-visible so TimeSelectListener can reach the main activity through this object.
     */
    final ECarMain mainActivity;

    SettingsDialogClickListener(final ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(final View view) {
        new TimeRangeDialog(this.mainActivity, this.mainActivity.startTime, this.mainActivity.endTime, new TimeSelectListener(this)).show();
    }
}
