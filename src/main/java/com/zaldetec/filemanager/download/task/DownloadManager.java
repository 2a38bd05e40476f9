package com.zaldetec.filemanager.download.task;

import android.content.Context;

import com.zaldetec.filemanager.download.http.TaskDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务管理: 保存每个任务的记录, 在TaskDispatcher上执行任务的请求.
 */
public class DownloadManager {

    private static DownloadManager instance;

    /** 任务的请求所用的Context, 由使用者设置 */
    public Context context;

    private final TaskDispatcher dispatcher = new TaskDispatcher();
    private final Map<String, TaskRecord> records = new HashMap<String, TaskRecord>();

    public static synchronized DownloadManager current() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private static String key(DownloadTask task) {
        return task.getUrl() + " " + task.getFile();
    }

    public synchronized DownloadTask find(DownloadTask task) {
        TaskRecord record = records.get(key(task));
        return record == null ? null : new DownloadTask(context, record);
    }

    public void add(DownloadTask task) {
        restart(task);
    }

    public void restart(DownloadTask task) {
        updateRecord(task);
        dispatcher.dispatch(task.getRequest());
    }

    public synchronized void remove(DownloadTask task) {
        records.remove(key(task));
    }

    public synchronized void updateRecord(DownloadTask task) {
        TaskRecord record = new TaskRecord();
        record.url = task.getUrl();
        record.file = task.getFile().getPath();
        record.progress = task.getDownloadedSize();
        record.flags = task.fetchTotalSize();
        record.status = task.getState();
        record.title = task.getFileName();
        record.mimeType = task.getReferer();
        record.retries = task.getMode();
        record.extra = task.getMimeType();
        record.timestamp = task.getStartTime();
        records.put(key(task), record);
    }

    public boolean isPaused() {
        return hasState(DownloadTask.STATE_PAUSED, DownloadTask.STATE_PAUSED);
    }

    public boolean isRunning() {
        return hasState(DownloadTask.STATE_STARTED, DownloadTask.STATE_DOWNLOADING);
    }

    private synchronized boolean hasState(int first, int second) {
        for (TaskRecord record : records.values()) {
            if (record.status == first || record.status == second) {
                return true;
            }
        }
        return false;
    }
}
