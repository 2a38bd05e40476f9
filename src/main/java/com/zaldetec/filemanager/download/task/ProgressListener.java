/*
 * Callbacks for a download task's state changes and for the amount it has progressed.
 */
package com.zaldetec.filemanager.download.task;

/**
 * 下载任务的状态与进度回调
 */
public interface ProgressListener {

    public void onStateChanged(DownloadTask task, int state);

    public void onProgress(DownloadTask task, long amount);
}
