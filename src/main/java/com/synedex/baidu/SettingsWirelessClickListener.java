/*
 * Opens the system wireless settings when the preference is clicked. Returning false reports the
 * click as unhandled, so the preference's default click handling still runs.
 */
package com.synedex.baidu;

import android.content.Intent;
import android.preference.Preference;

final class SettingsWirelessClickListener implements Preference.OnPreferenceClickListener {
    	private ECarSetttingActivity activity;
    	SettingsWirelessClickListener(final ECarSetttingActivity parent) {
    		activity = parent;
    	}
    	
    	@Override
    	public final boolean onPreferenceClick(final Preference preference) {
    		final Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			activity.startActivity(intent);
			return false;
    	}
    }
