/*
 * Preference screen built from R.xml.setting. onCreate looks up three preferences by key, attaches
 * a change listener to each of the two interval lists and attaches a click listener to the
 * wireless entry. The stored values are the strings the lists hold.
 */
package com.synedex.baidu;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Settings on the default preferences: the refresh interval of all vehicles, the tracking interval
 * of one vehicle (both stored as strings of seconds) and the wireless settings.
 */
public class ECarSetttingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		// The keys must match those in R.xml.setting. findPreference returns null for an unknown
		// key, and the listener call would then throw.
		ListPreference prefInterval = (ListPreference) findPreference("pref_time_Interval");
		prefInterval.setOnPreferenceChangeListener(new SettingsModeChangeListener(this));

		ListPreference trackInterval = (ListPreference) findPreference("track_time_Interval");
		trackInterval.setOnPreferenceChangeListener(new SettingsIntervalChangeListener(this));

		// The wireless entry is a plain Preference, so it only reacts to clicks and stores no
		// value.
		Preference wireless = findPreference("wireless_setting");
		wireless.setOnPreferenceClickListener(new SettingsWirelessClickListener(this));
	}
}
