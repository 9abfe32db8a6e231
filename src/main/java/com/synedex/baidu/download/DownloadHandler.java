/*
 * Runs on the looper of the thread that builds the DownloadManager and turns DownloadThread's
 * messages into listener calls on the head of the shared task queue. What 1 reports progress, or
 * completion when arg1 is 100; what 2 reports an error; what 3 restarts the download thread.
 */
package com.synedex.baidu.download;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
    private DownloadManager manager;

    DownloadHandler(DownloadManager downloadManager) {
        super();
        manager = downloadManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (DownloadManager.taskQueue.size() > 0) {
                    DownloadTask task = DownloadManager.taskQueue.getFirst();
                    // At 100 the head is removed before notifying, so the next queued task becomes
                    // the head.
                    if (msg.arg1 == 100) {
                        DownloadManager.taskQueue.removeFirst();
                        task.notifyFinished();
                    } else {
                        DownloadManager.log("down--precess=" + task.getDownloadedSize() + "," + task.getTotalSize());
                        task.notifyProgress(msg.arg1);
                    }
                }
                break;
            case 2:
                DownloadManager.log("MSG_DOWN_ERROR");
                DownloadManager.taskQueue.getFirst().notifyError();
                // Arg1 0 means retries are used up, so the task is dropped; arg1 1 keeps it at the
                // head for the next attempt.
                if (msg.arg1 == 0)
                    DownloadManager.taskQueue.removeFirst();
                break;
            case 3:
                manager.startDownload();
                break;
        }
        super.handleMessage(msg);
    }
}
