package com.zaldetec.filemanager.download.task;

/**
 * 下载任务记录
 */
class TaskRecord {

    String url;
    String file;
    int progress;
    int flags;
    int status;
    String title;
    String mimeType;
    int retries;
    String extra;
    long timestamp;
}
