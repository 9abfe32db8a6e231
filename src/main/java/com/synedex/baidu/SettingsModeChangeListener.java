/*
 * Parses the changed preference value as an integer and passes it to the main activity's track
 * control as the all-device interval. Non-numeric input throws NumberFormatException. Returning
 * true lets the preference keep the new value.
 */
package com.synedex.baidu;

import android.preference.Preference;

final class SettingsModeChangeListener implements Preference.OnPreferenceChangeListener {
    	private ECarSetttingActivity activity;
    	
    	SettingsModeChangeListener(final ECarSetttingActivity parent) {
    		activity = parent;
    	}
    	
    	@Override
    	public final boolean onPreferenceChange(final Preference preference,
        		final Object newValue) {
    		final ECarMain mainActivity = ECarMain.getInstance(); 
    		final int interval = Integer.valueOf(newValue.toString());  		
    		mainActivity.getTrackControl().setAllDeviceInterval(interval);    		
			return true;
    	}
    }
