/*
 * Writes tagged debug and error messages either to Android logcat or, when file output is on, to a
 * log file opened in append mode. The per-tag on/off switches and the file flag persist in the
 * "LogUtils" shared preferences and are loaded in the constructor, with every tag enabled by
 * default. When file output is on but the file could not be opened, messages go to logcat instead.
 */
package com.synedex.baidu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogUtils {
	private boolean outputToFile = false;
	private String logPath = null;
	private PrintWriter writer = null;
	private SharedPreferences prefs;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Indexed by LogTag ordinal; its length equals MAX_LOG_TAG's ordinal, so MAX_LOG_TAG itself
	 * has no slot.
	 */
	private boolean tagEnabled[];

	public LogUtils(Context context, String logPath) {
		if (logPath == null || logPath.isEmpty()) {
			// A null or empty path falls back to this fixed location.
			this.logPath = "/sdcard/myApp.log";
		} else {
			this.logPath = logPath;
		}

		tagEnabled = new boolean[LogTag.MAX_LOG_TAG.ordinal()];
		prefs = context.getSharedPreferences("LogUtils", Context.MODE_PRIVATE);
		outputToFile = prefs.getBoolean("OutputToFile", false);
		Log.e("FleetTracker", "mIsOutputToFile:" + outputToFile);
		if (outputToFile) {
			openLogFile();
		}

		for (LogTag tag : LogTag.values()) {
			// Skipped because the array has no slot for MAX_LOG_TAG.
			if (tag == LogTag.MAX_LOG_TAG) {
				continue;
			}
			tagEnabled[tag.ordinal()] = prefs.getBoolean(tag.toString(), true);
		}
	}

	/**
	 * open the log file
	 */
	private void openLogFile() {
		File logFile = new File(logPath);

		// make directory
		File dir = logFile.getParentFile();
		// A path with no parent directory skips mkdirs.
		if (dir != null) {
			dir.mkdirs();
		}

		try {
			logFile.createNewFile();
			// Opens in append mode. The PrintWriter autoflush applies only to println, so error()
			// flushes its write itself.
			writer = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(logFile, true)), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void error(LogTag tag, String message) {
		if (isTagEnabled(tag)) {
			if (this.isOutputToFile()) {
				// print to file
				if (writer == null) {
					Log.e(tag.toString(), message);
				} else {
					// Produces lines such as "GpsControl/E[14:03:07]:text".
					String msg = tag.toString() + "/E[" + timeFormat.format(new Date(System.currentTimeMillis())) + "]:" + message + "\n";
					writer.write(msg);
					writer.flush();
				}
			} else {
				// print to logcat
				Log.e(tag.toString(), message);
			}
		}
	}

	public final void setTagEnabled(LogTag tag, boolean isEnabled) {
		// A null tag or an unchanged value writes nothing to preferences.
		if (tag == null || tagEnabled[tag.ordinal()] == isEnabled) {
			return;
		} else {
			tagEnabled[tag.ordinal()] = isEnabled;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(tag.toString(), isEnabled);
			editor.commit();
		}
	}

	public final void setOutputToFile(boolean outputToFile) {
		if (this.outputToFile != outputToFile) {
			// save to preferences
			this.outputToFile = outputToFile;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("OutputToFile", outputToFile);
			editor.commit();

			// Turning file output on opens the file only if none is open; turning it off closes
			// the writer and drops it.
			if (outputToFile) {
				if (writer == null) {
					openLogFile();
				}
			} else {
				// close the file
				if (writer != null) {
					writer.close();
					writer = null;
				}
			}
		} else {
			// setting unchanged
			if (outputToFile && writer == null) {
				// Retries the open when file output is wanted but an earlier open failed.
				openLogFile();
			}
		}
	}

	public final boolean isOutputToFile() {
		return outputToFile;
	}

	public final boolean isTagEnabled(LogTag tag) {
		// Callers must pass a real tag other than MAX_LOG_TAG, because its ordinal lies past the
		// end of the array.
		return tagEnabled[tag.ordinal()];
	}

	public final String getLogPath() {
		return logPath;
	}

	public final void debug(LogTag tag, String info) {
		if (isTagEnabled(tag)) {
			if (this.isOutputToFile()) {
				// print to file
				if (writer == null) {
					Log.d(tag.toString(), info);
				} else {
					String msg = tag.toString() + "/D[" + (timeFormat.format(new Date(System.currentTimeMillis()))) + "]:" + info;
					writer.println(msg);
				}
			} else {
				// print to logcat
				Log.d(tag.toString(), info);
			}
		}
	}
}
