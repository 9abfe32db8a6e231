/*
 * Handles the registration result. It records the registration date in yyyy-MM-dd form and the ad
 * flag in the activity's preferences, and clears the pending register request. The user is then
 * asked to download a new version, unless no new version is given or its APK URL is already known
 * to DownloadManager.
 */
package com.synedex.baidu;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.synedex.baidu.download.DownloadManager;
import com.synedex.baidu.model.AccountListener;

import java.text.SimpleDateFormat;
import java.util.Date;

final class UpdateResultHandler implements AccountListener {
    final ECarGroupActivity activity;

    UpdateResultHandler(final ECarGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRegistered(final String newVersion, final String apkUrl, final boolean displayAd) {
        final long currentTime = System.currentTimeMillis();
        // Example: a current time on the fifth day of the third month of some year is stored as
        // "YYYY-03-05".
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ECarGroupActivity.logDebug("regResult->newVer:" + newVersion + ", newApk:" + apkUrl + ", displayAD:" + displayAd);
        final SharedPreferences.Editor editor = this.activity.prefs.edit();
        editor.putString("RegisterDate", simpleDateFormat.format(new Date(currentTime)));
        editor.putBoolean("DisplayAD", displayAd);
        // commit writes the preferences synchronously before the dialog is considered.
        editor.commit();
        this.activity.registerRequest = null;
        // An empty version string or an already-queued URL ends the method. requestUserInfo below
        // therefore runs only when the prompt is shown.
        if (newVersion.equals("") || DownloadManager.containsUrl(apkUrl)) {
            return;
        }
        // One notifier is created per prompt and passed to the confirm listener, which hands it to
        // the download.
        final DownloadNotifier downloadNotifier = new DownloadNotifier(this.activity);
        new AlertDialog.Builder(this.activity).setTitle(R.string.notic).setMessage(R.string.new_version_please_download).
                setPositiveButton(android.R.string.ok, new UpdateConfirmListener(this, apkUrl, downloadNotifier)).
                setNegativeButton(android.R.string.cancel, new UpdateCancelListener(this)).show();
        this.activity.requestUserInfo();
    }
}
