/*
 * Connects download callbacks to the progress notification: progress updates it and an error
 * removes it. Completion removes it and then starts an ACTION_VIEW intent for the downloaded file,
 * typed as an Android package archive.
 */
package com.synedex.baidu;

import android.content.Intent;
import android.net.Uri;

import com.synedex.baidu.download.DownloadListener;

import java.io.File;

final class UpdateDownloadListener implements DownloadListener {
    	private UpdateConfirmListener owner;
    	
    	private final DownloadNotifier notifier;
    	
    	UpdateDownloadListener(final UpdateConfirmListener parent, 
    			final DownloadNotifier notifySender) {
    		owner = parent;
    		notifier = notifySender;
    	}
    	@Override
    	public final void onError() {
    		notifier.cancelNotification();
    	}
    	@Override
    	public final void onProgress(final int percent) {
    		notifier.showProgress(percent);
    	}
    	
    	@Override
    	public final void onFinish() {
    		notifier.cancelNotification();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The path is fixed to Update.apk under /sdcard/, so the download must have been saved
			// there for the view intent to find it.
			intent.setDataAndType(Uri.fromFile(new File("/sdcard/", "Update.apk")),
			"application/vnd.android.package-archive");
			// The activity that starts the intent is reached through the owner's result handler.
			owner.resultHandler.activity.startActivity(intent);
    	}
    }
