/*
 * Keeps a FIFO queue of download tasks, shared through a static field with the handler and
 * DownloadThread, and makes sure a worker thread drains it. Adding a task appends it and calls
 * startDownload, which keeps the current thread if it is still running or builds a new one once it
 * has left its loop. Build the manager before any static method touches the queue, since only the
 * constructor creates it.
 */
package com.synedex.baidu.download;

import android.os.Handler;

import com.synedex.baidu.ECarApp;
import com.synedex.baidu.utils.LogTag;

import java.util.LinkedList;

public final class DownloadManager {
    /**
     * Static and replaced by each constructor, so a second manager starts a fresh queue for every
     * user of this field.
     */
    static LinkedList<DownloadTask> taskQueue = null;
    Handler handler = null;
    private DownloadThread downThread = null;

    public DownloadManager() {
        log("DownloadTask");
        handler = new DownloadHandler(this);
        taskQueue = new LinkedList<DownloadTask>();
    }

    public static void log(String text) {
        ECarApp.getInstance().getLogger().debug(LogTag.DownFile, text);
    }

    public static void logStop() {
        log("stop");
    }

    /**
     * Linear scan by exact URL string; returns false on an empty queue.
     */
    public static boolean containsUrl(String url) {
        boolean found = false;
        int i = 0;
        do {
            if (i >= taskQueue.size())
                break;
            DownloadTask task = taskQueue.get(i);
            if (task.getUrl().equals(url)) {
                found = true;
                break;
            }
            i++;
        } while (true);
        return found;
    }

    public final void startDownload() {
        log("DownloadTask--start");
        if (downThread == null) {
            log("downThread is null");
            downThread = new DownloadThread(this);
        } else {
            log("downThread is not null");
            // A Thread can be started only once, so one that has left its loop (state 0) or
            // terminated is replaced. A thread that is still running is passed to start(), which
            // then only logs.
            if (downThread != null && (downThread.state == 0 || downThread.getState() == Thread.State.TERMINATED)) {
                log("downThread is TERMINATED");
                downThread = null;
                downThread = new DownloadThread(this);
            }
        }
        downThread.start();
    }

    public final void addDownloadTask(String fileUrl, String fileName, DownloadListener listener) {
        log("addDownFile--url=" + fileUrl + ",filename=" + fileName);
        DownloadTask task = new DownloadTask(fileUrl, fileName, listener);
        taskQueue.add(task);
        startDownload();
    }
}
