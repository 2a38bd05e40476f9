/*
 * A package-private record of one download task, with plain fields and no behaviour or checks.
 */
package com.zaldetec.filemanager.download.task;

/**
 * 下载任务记录
 */
class TaskRecord {

    String url;
    String file;
    int progress;
    int totalSize;
    int status;
    String title;
    String referer;
    int mode;
    String mimeType;
    long timestamp;
}
