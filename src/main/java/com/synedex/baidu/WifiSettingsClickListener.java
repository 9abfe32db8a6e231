/*
 * Opens the system wireless settings screen from a dialog button, using the main activity to start
 * it.
 */
package com.synedex.baidu;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    private ECarMain mainActivity;

    WifiSettingsClickListener(final ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        this.mainActivity.startActivity(intent);
    }
}
