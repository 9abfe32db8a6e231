/*
 * Callbacks for one download's completion, percent progress and failure.
 */
package com.synedex.baidu.download;

public interface DownloadListener {
    void onFinish();
    void onProgress(int value);
    void onError();
}
