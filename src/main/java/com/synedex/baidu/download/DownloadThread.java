package com.synedex.baidu.download;

import android.os.Message;

import com.synedex.baidu.ECarApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the head of DownloadManager.taskQueue. Only the handler removes the head, either on
 * progress 100 or on a final error.
 */
public final class DownloadThread extends Thread {
    private DownloadManager manager;
    private int progress;
    /**
     * 0 idle, 1 started, 2 running. start() launches only from 0, and run() resets it to 0 on
     * exit, when DownloadManager replaces the thread.
     */
    volatile int state;

    public DownloadThread(DownloadManager downloadManager) {
        super();
        state = 0;
        manager = downloadManager;
    }

    /**
     * Stores the value as the last reported percent, so the read loop posts only when the whole
     * percent changes.
     */
    private void sendMessage(int what, int value) {
        Message msg = new Message();
        progress = value;
        msg.what = what;
        msg.arg1 = value;
        manager.handler.sendMessage(msg);
    }

    public final void destroy() {
        DownloadManager.log("destroy");
    }

    @Override
    public final void run() {
        state = 2;
        DownloadManager.log("thread running");
        // The loop ends when the thread is interrupted, the queue is empty or the network is down.
        // Remaining tasks wait for the next startDownload().
        while (!this.isInterrupted() && DownloadManager.taskQueue.size() > 0 && ECarApp.getInstance().getNetworkMonitor().isConnected()) {
            DownloadManager.log("thread get data");
            DownloadTask task = DownloadManager.taskQueue.getFirst();
            if (task == null) {
                DownloadManager.log("data is null");
                break;
            }
            try {
                // status 3: finished
                if (task.getStatus() == 3) {
                    // A finished task stays at the head until the handler removes it, so the loop
                    // waits here instead of downloading it again.
                    sleep(1000L);
                    DownloadManager.log("data is finish,sleep(1000)");
                    continue;
                }
                task.setStatus(1);
                sendMessage(1, 0);
                URL url = new URL(task.getUrl());
                URLConnection connection = url.openConnection();
                DownloadManager.log("openConnection");
                connection.setConnectTimeout(50000);
                connection.setReadTimeout(30000);
                // Size is fetched once, over a second connection. getContentLength gives -1 when
                // the length is unknown; the read loop then does not run and the attempt fails below.
                if (task.getTotalSize() == 0)
                    task.setTotalSize(((new URL(task.getUrl())).openConnection()).getContentLength());
                File file = new File(task.getFileName());
                byte[] buffer = new byte[4096];
                connection.setAllowUserInteraction(true);
                // Resumes from the saved offset. For example, 4096 of 10000 bytes gives
                // "bytes=4096-10000".
                connection.setRequestProperty("Range", "bytes=" + task.getDownloadedSize() + "-" + task.getTotalSize());
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                // Drops a leftover file's tail beyond the bytes already downloaded, and seeks so
                // the resumed bytes land at the same file offset.
                raf.setLength(task.getDownloadedSize());
                raf.seek(task.getDownloadedSize());
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                DownloadManager.log("url=" + task.getUrl() + ",filename=" + task.getFileName() + ",TotalSize=" + task.getTotalSize() + ",downsize=" + task.getDownloadedSize());
                // Truncated whole percent. 4096 of 10000 gives 40.
                progress = Double.valueOf(task.getDownloadedSize() * 1.0D / task.getTotalSize() * 100.0D).intValue();
                DownloadManager.log("start read data");
                while (task.getDownloadedSize() < task.getTotalSize()) {
                    int readNum = stream.read(buffer, 0, 4096);
                    if (readNum != -1) {
                        raf.write(buffer, 0, readNum);
                        task.setDownloadedSize(readNum + task.getDownloadedSize());
                        int percent = Double.valueOf(task.getDownloadedSize() * 1.0D / task.getTotalSize() * 100.0D).intValue();
                        if (percent != progress) {
                            if (percent == 100)
                                task.setStatus(3);
                            sendMessage(1, percent);
                        }
                    } else {
                        // End of stream before totalSize. After the streams are closed it is
                        // handled as a failed attempt below, counted against maxRetries, as is a
                        // loop that ended without reaching 100.
                        task.setStatus(2);
                        DownloadManager.log("read data error");
                        break;
                    }
                }
                DownloadManager.log("end read data");
                stream.close();
                raf.close();
                if (task.getStatus() != 3)
                    throw new IOException("read data error");
                sleep(1000L);
            } catch (Exception ex) {
                DownloadManager.log("thread error");
                task.setStatus(2);
                // With the network up, a failure below maxRetries posts error arg1 1 so the task
                // is kept. It then schedules message 3 to restart in 60 s, and this thread exits.
                // At the limit, arg1 0 makes the handler drop the task and this thread exits. With
                // the network down, the task is kept and the loop ends.
                if (ECarApp.getInstance().getNetworkMonitor().isConnected()) {
                    task.setRetryCount(task.getRetryCount() + 1);
                    DownloadManager.log("curnum=" + task.getRetryCount() + ",maxnum=" + task.getMaxRetries());
                    if (task.getRetryCount() < task.getMaxRetries()) {
                        sendMessage(2, 1);
                        // retry the download after a minute
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = 0;
                        msg.arg2 = 0;
                        manager.handler.sendMessageDelayed(msg, 60000L);
                        break;
                    }
                    sendMessage(2, 0);
                    break;
                } else {
                    sendMessage(2, 1);
                }
                ex.printStackTrace();
            }
        }
        DownloadManager.log("thread exit");
        state = 0;
    }

    @Override
    public final synchronized void start() {
        DownloadManager.log("start-" + getState().toString());
        if (DownloadManager.taskQueue.size() <= 0)
            DownloadManager.log("list is null");
        else if (state == 0) {
            state = 1;
            super.start();
        } else {
            DownloadManager.log("thread is running");
        }
    }
}
