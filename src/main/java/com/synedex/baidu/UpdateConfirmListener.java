/*
 * Handles the OK button of the update prompt. It queues a download of the new APK to a fixed file
 * on external storage through the app's download manager. Progress and completion go to an
 * UpdateDownloadListener built from this listener and the notifier.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Package-visible so UpdateDownloadListener can reach the handler and through it the group
     * activity.
     */
    final UpdateResultHandler resultHandler;
    private final String apkUrl;
    private final DownloadNotifier notifier;

    UpdateConfirmListener(final UpdateResultHandler resultHandler, final String apkUrl,
                          final DownloadNotifier notifier) {
        this.resultHandler = resultHandler;
        this.apkUrl = apkUrl;
        this.notifier = notifier;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        ECarApp.instance.getDownloadManager().addDownloadTask(this.apkUrl, "/sdcard/Update.apk",
                new UpdateDownloadListener(this, this.notifier));
    }
}
