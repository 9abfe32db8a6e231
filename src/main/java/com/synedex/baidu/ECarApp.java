/*
 * Holds process-wide services: a static instance set in the constructor, plus a logger, download
 * manager, open database, network monitor, history store and the "SysParam" preferences, all built
 * in onCreate. Other classes reach them through getInstance and the getters, which return null
 * until onCreate has run. It also reads the package's version code and name and keeps boolean
 * settings in the preferences.
 */
package com.synedex.baidu;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;

import com.synedex.baidu.download.DownloadManager;
import com.synedex.baidu.utils.DatabaseManager;
import com.synedex.baidu.utils.HistoryStore;
import com.synedex.baidu.utils.LogTag;
import com.synedex.baidu.utils.LogUtils;
import com.synedex.baidu.utils.NetworkMonitor;

public class ECarApp extends Application {
	/**
	 * Set by the constructor, so it is non-null as soon as the framework creates the application,
	 * before onCreate fills the other fields.
	 */
	static ECarApp instance = null;
	private boolean initialized = false;
	private TelephonyManager telephonyManager = null;
	private DownloadManager downloadManager = null;
	private DatabaseManager database = null;
	private HistoryStore historyStore = null;
	private NetworkMonitor networkMonitor = null;
	private SharedPreferences prefs;

	private LogUtils logger;

	public ECarApp() {
		instance = this;
	}

	public static ECarApp getInstance() {
		return instance;
	}

	private void logInfo(String msg) {
		logger.debug(LogTag.App, msg);
	}

	private void logError(String msg) {
		logger.error(LogTag.App, msg);
	}

	public final void setInitialized(boolean value) {
		initialized = value;
	}

	public final boolean isInitialized() {
		return initialized;
	}

	/**
	 * A key that was never written reads as true.
	 */
	public final boolean getBooleanSetting(String key) {
		return prefs.getBoolean(key, true);
	}

	public final DownloadManager getDownloadManager() {
		return downloadManager;
	}

	/**
	 * Writes false only when the stored value is false or absent, so a key already set to true
	 * keeps it. Afterwards getBooleanSetting returns false for the key unless it was true.
	 */
	public final void putDefaultFlag(String key) {
		if (!prefs.getBoolean(key, false)) {
			Editor editor = prefs.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
	}

	public final DatabaseManager getDatabase() {
		return database;
	}

	public final HistoryStore getHistoryStore() {
		return historyStore;
	}

	public final NetworkMonitor getNetworkMonitor() {
		return networkMonitor;
	}

	/**
	 * Returns -1 when the package lookup fails. The error is written through the logger, so
	 * onCreate must have run first.
	 */
	public final int getVersionCode() {
		int vc = -1;
		try {
			vc = getPackageManager().getPackageInfo("com.synedex.baidu", 0).versionCode;
		} catch (NameNotFoundException e) {
			logError("getVerCode:" + e.getMessage());
		}
		return vc;
	}

	public final String getVersionName() {
		String verName = "";
		try {
			verName = getPackageManager().getPackageInfo("com.synedex.baidu", 0).versionName;
		} catch (NameNotFoundException e) {
			logError("getVerName error:" + e.getMessage());
		}
		return verName;
	}

	public final LogUtils getLogger() {
		return logger;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created first so the logInfo call just below, and any later logError, have a logger to
		// write to.
		logger = new LogUtils(this, "/sdcard/GrowingPath.log");
		logInfo("GrowingPathapp create!");

		downloadManager = new DownloadManager();
		database = new DatabaseManager(this);
		database.open();
		networkMonitor = new NetworkMonitor(this);
		historyStore = new HistoryStore(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		prefs = getSharedPreferences("SysParam", MODE_PRIVATE);
	}

	@Override
	public void onTerminate() {
		logInfo("onTerminate");
		super.onTerminate();
	}
}
