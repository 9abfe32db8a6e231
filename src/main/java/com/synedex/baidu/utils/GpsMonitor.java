/*
 * Starts and stops GPS location and status updates from the Android LocationManager and reports
 * state changes to a TrackingListener. startMonitor acts only while gpsState is DISABLED. It
 * checks that a GPS provider exists, stores the listener, moves to SEARCHING, reads interval
 * settings from the default shared preferences, and registers the location and GPS status
 * listeners. stopMonitor unregisters both listeners and returns to DISABLED. reset also clears the
 * distance, the last fix and the satellite info. The listener objects are built with this monitor,
 * which gives them its package-visible state.
 */
package com.synedex.baidu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.synedex.baidu.ECarApp;

public final class GpsMonitor {
	private LocationListener locationListener = new GpsLocationListener(this);
	private GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
	LocationManager locationManager  = null;
	// current gps state
	GpsState gpsState = GpsState.DISABLED;
	SatelliteInfo satelliteInfo = null;
	private Handler handler;
	
	final private int defaultDistance = 5;
	final private int defaultTime = 0;
	final private int defaultTimeout = 3000;
	
	TrackingListener callback = null;
	float moveDistance = 0.0f;
	float pendingDistance = 0.0f;
	long lastUpdateTime;
	boolean started = false;
	private SharedPreferences prefs;
	
	private Runnable timeoutRunnable = new EmptyRunnable(this);
	
	public GpsMonitor(Context context) {
		// init 
		logDebug("GpsControl");
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handler = new Handler();
		lastUpdateTime = 0;
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * Settings are stored as strings, so a missing key or text that is not an integer keeps the
	 * default; for example, "abc" with default 5 returns 5.
	 */
	private static int readIntPref(SharedPreferences prefs, String key, int defaults) {
		String str = prefs.getString(key, null);
		if (str != null) {
			try {
				defaults = Integer.parseInt(str);
			} catch (NumberFormatException e) {}
		}
		return defaults;
	}
	
	// stores a new gps state and notifies the listener when it changes
	void gpsStatusChanged(GpsState status) {
		if (status != gpsState) {
			logDebug("gpsStatusChaged->status:" + status + ", mGpsStatus:" + gpsState);
			gpsState = status;
			// Before startMonitor stores a listener, callback is null and the new state is only
			// recorded.
			if (callback != null) {
				callback.onGpsStateChanged(status);
			}
		}
	}
	
	static void logDebug(String info) {
		ECarApp.getInstance().getLogger().debug(LogTag.GpsControl, info);
	}
	
	static void logError(String info) {
		ECarApp.getInstance().getLogger().error(LogTag.GpsControl, info);
	}
	
	public final int startMonitor(TrackingListener listener) {
		logDebug("startMonitor->mGpsStatus:" + gpsState);
		
		// if already started, just return success
		if (gpsState != GpsState.DISABLED) {
			return 0;
		}
		
		// now if the device is not supported
		if (!isGpsProviderAvailable()) {
			logError("startMonitor->Gps device not exist!");
			// -1 is the only failure result; the listener is not stored and the state stays
			// DISABLED.
			return -1;
		}
		
		this.callback = listener;
		// Leaving DISABLED here makes a second startMonitor call return early instead of
		// registering the listeners twice.
		gpsState = GpsState.SEARCHING;
		if (satelliteInfo == null)
			satelliteInfo = new SatelliteInfo(this);

		// now load settings
		minTime = readIntPref(prefs, "pref_min_timeinterval_key", defaultTime);
		minDistance = readIntPref(prefs, "pref_min_distanceinterval_key", defaultDistance);
		logDebug("startMonitor->mMinTime:" + minTime + ", mMinDistance:" + minDistance);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					locationListener);
		locationManager.addGpsStatusListener(gpsStatusListener);
		return 0;
	}

	/**
	 * Filled by startMonitor from preferences, with 0 and 5 as the defaults when a key is unset.
	 */
	int minTime;
	int minDistance;
	
	public final void stopMonitor() {
		logDebug("stopMonitor->mGpsStatus:" + gpsState);
		// While DISABLED nothing is registered, so calling stopMonitor again does nothing.
		if (gpsState != GpsState.DISABLED) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
			locationManager.removeUpdates(locationListener);
			gpsState = GpsState.DISABLED;
		}
	}

	public final boolean isGpsProviderAvailable() {
		return locationManager.getProvider(LocationManager.GPS_PROVIDER) != null;
	}
	
	public final boolean isGpsEnabled() {
		// if Gps device not exist, just return false, or get the provider's status
		return (isGpsProviderAvailable() == false) ? false 
				: locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public final void reset() {
		// Stops first, then clears the distance, the last fix and the satellite info, so the next
		// start builds a new one.
		this.stopMonitor();
		moveDistance = 0.0f;
		lastLocation = null;
		satelliteInfo = null;
	}
	
	Location lastLocation;
}
