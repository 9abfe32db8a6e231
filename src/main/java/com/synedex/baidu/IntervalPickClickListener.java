/*
 * Handles a choice in the interval picker. The chosen position indexes the R.array.track strings,
 * and that text is parsed as an integer into pickedInterval. The value is then applied through the
 * static changeInterval before the dialog closes. A non-numeric entry would throw
 * NumberFormatException before anything is stored.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class IntervalPickClickListener implements DialogInterface.OnClickListener {
    private ECarMapActivity mapActivity;

    IntervalPickClickListener(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.mapActivity.pickedInterval = Integer.parseInt(this.mapActivity.getResources().getStringArray(R.array.track)[which]);
        ECarMapActivity.logDebug("interval = " + this.mapActivity.pickedInterval + " which" + which + "  " + ECarMain.getInstance().getMonitorMode());
        ECarMapActivity.changeInterval(this.mapActivity.pickedInterval);

        dialogInterface.dismiss();
    }
}
