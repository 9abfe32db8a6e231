/*
 * Opens the interval dialog with the map activity's current interval index preselected.
 */
package com.synedex.baidu;

import android.view.View;

final class MapRefreshClickListener implements View.OnClickListener {
    private ECarMapActivity mapActivity;

    MapRefreshClickListener(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onClick(final View view) {
        this.mapActivity.showIntervalDialog(this.mapActivity.getIntervalIndex());
    }
}
