/*
 * Keeps one shared registry of download tasks keyed by URL plus file, and sends each added or
 * restarted task's request to its TaskDispatcher. The map is only touched under this object's
 * lock. restart records the task before dispatching, so find can return the task once its request
 * is under way. isPaused and isRunning scan the state of every recorded task.
 */
package com.zaldetec.filemanager.download.task;

import android.content.Context;

import com.zaldetec.filemanager.download.http.TaskDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务管理: 按地址和文件记录任务, 在TaskDispatcher上执行任务的请求.
 */
public class DownloadManager {

    private static DownloadManager instance;

    /** 任务的请求所用的Context, 由使用者设置 */
    public Context context;

    private final TaskDispatcher dispatcher = new TaskDispatcher();
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    public static synchronized DownloadManager current() {
        // The instance is created on first use. Synchronizing on the class makes every caller get
        // the same instance.
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private static String key(DownloadTask task) {
        // Example: url "u" and file "f" give the key "u f". A later task with the same pair
        // replaces the earlier one in the map.
        return task.getUrl() + " " + task.getFile();
    }

    public synchronized DownloadTask find(DownloadTask task) {
        return tasks.get(key(task));
    }

    public void add(DownloadTask task) {
        // Adding and restarting do the same thing: record the task, then dispatch its request.
        restart(task);
    }

    public void restart(DownloadTask task) {
        updateRecord(task);
        // The dispatch call runs outside this object's lock.
        dispatcher.dispatch(task.getRequest());
    }

    public synchronized void remove(DownloadTask task) {
        tasks.remove(key(task));
    }

    public synchronized void updateRecord(DownloadTask task) {
        tasks.put(key(task), task);
    }

    public boolean isPaused() {
        // The same state is passed twice because hasState always compares against two states.
        return hasState(DownloadTask.STATE_PAUSED, DownloadTask.STATE_PAUSED);
    }

    public boolean isRunning() {
        // Running covers tasks that have just started as well as tasks that are downloading.
        return hasState(DownloadTask.STATE_STARTED, DownloadTask.STATE_DOWNLOADING);
    }

    private synchronized boolean hasState(int first, int second) {
        for (DownloadTask task : tasks.values()) {
            if (task.getState() == first || task.getState() == second) {
                return true;
            }
        }
        return false;
    }
}
