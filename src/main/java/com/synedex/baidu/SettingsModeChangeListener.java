package com.synedex.baidu;

import android.preference.Preference;

final class SettingsRefreshIntervalChangeListener implements Preference.OnPreferenceChangeListener {
    	private ECarSetttingActivity activity;
    	
    	SettingsRefreshIntervalChangeListener(final ECarSetttingActivity parent) {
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
