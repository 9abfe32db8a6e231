/*
 * Holds the state of one queued download: source URL, target path, byte counts used to resume with
 * a Range header, a status code and retry counters, plus the listener that the handler notifies.
 */
package com.synedex.baidu.download;

public final class DownloadTask {
    private String url;
    /**
     * Filled from the content length on the first attempt; 0 means not yet known.
     */
    private int totalSize;
    private String fileName;
    private int downloadedSize;
    /**
     * Written by DownloadThread: 1 in progress, 2 failed, 3 finished; 0 before the first attempt.
     */
    private int status;
    /**
     * Fixed at 5; the task is dropped when retryCount reaches it, so five failed attempts with the
     * network up remove it.
     */
    private int maxRetries;
    private int retryCount;
    private DownloadListener listener;

    public DownloadTask(String url, String fileName, DownloadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
        totalSize = 0;
        downloadedSize = 0;
        status = 0;
        maxRetries = 5;
        retryCount = 0;
    }

    public final void notifyFinished() {
            listener.onFinish();
    }

    public final void notifyProgress(int value) {
        listener.onProgress(value);
    }

    public final void notifyError() {
        listener.onError();
    }

    public final void setRetryCount(int num) {
        retryCount = num;
    }

    public final String getUrl() {
        return url;
    }

    public final void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public final int getMaxRetries() {
        return maxRetries;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final int getTotalSize() {
        return totalSize;
    }

    public final int getDownloadedSize() {
        return downloadedSize;
    }

    public final int getStatus() {
        return status;
    }
}
