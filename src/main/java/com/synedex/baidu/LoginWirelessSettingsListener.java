/*
 * Dialog button handler on the login screen that opens the system wireless settings by starting an
 * ACTION_WIRELESS_SETTINGS intent from the login activity.
 */
package com.synedex.baidu;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginWirelessSettingsListener implements DialogInterface.OnClickListener {
    	private LoginActivity activity;
    	
    	LoginWirelessSettingsListener(final LoginActivity parent) {
    		activity = parent;
    	}
    	@Override
    	public final void onClick(final DialogInterface dialog, final int id) {
    		final Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
    		activity.startActivity(intent);
    	}
    }
