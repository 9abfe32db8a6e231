package com.synedex.baidu;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateResultHandler resultHandler;
    private final String apkUrl;
    private final DownloadNotifier progress;

    UpdateConfirmListener(final UpdateResultHandler resultHandler, final String apkUrl,
                          final DownloadNotifier progress) {
        this.resultHandler = resultHandler;
        this.apkUrl = apkUrl;
        this.progress = progress;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        ECarApp.instance.getDownloadManager().addDownloadTask(this.apkUrl, "/sdcard/Update.apk",
                new UpdateDownloadListener(this, this.progress));
    }
}
