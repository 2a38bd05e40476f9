/*
 * Downloads one URL into a ".tmp" file next to the target and renames it to the target when the
 * stream ends. The task moves through the STATE_* values: start registers it with the
 * DownloadManager scheduler, and when its HttpRequest reports success, onStateChanged switches to
 * DOWNLOADING and copies the stream on that same worker thread. pause sets PAUSED and cancels the
 * request, which ends the copy loop and keeps the partial file. resume and internal retries build
 * a fresh request whose Range header starts at the temp file's length. Each state change is
 * reported to the scheduler and to the progress listener.
 */
package com.zaldetec.filemanager.download.task;

import android.content.Context;

import com.zaldetec.filemanager.crypto.StringDecryptor;
import com.zaldetec.filemanager.download.http.BaseRequest;
import com.zaldetec.filemanager.download.http.HttpRequest;
import com.zaldetec.filemanager.download.http.RequestParams;
import com.zaldetec.filemanager.download.http.StateListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * 下载任务
 */
public class DownloadTask implements StateListener {

    private BufferedInputStream input;

    private File file;
    private BaseRequest request;

    /**
     * Volatile because pause runs on another thread while the copy loop on the worker thread polls
     * this value.
     */
    private volatile int state;

    public static final int STATE_NEW = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_FAILED = 5;

    /**
     * -1 means unknown; it is filled from the total in Content-Range.
     */
    private int totalSize;
    private int downloadedSize;
    private String url;
    private String referer;
    private String fileName;
    /**
     * 1 resumes from the temp file with byte ranges, 0 restarts from byte zero; download falls
     * back from 1 to 0 when the server does not accept ranges.
     */
    private int mode;
    private String mimeType;

    private ProgressListener listener;
    private DownloadManager scheduler;
    /**
     * Allowed retries per failure sequence; retryCount is reset when the task finally fails.
     */
    private int maxRetries = 3;
    private int retryCount;
    private Object tag;

    private long startTime;

    /**
     * prepare registers this task as the request listener and sets the Range header; the task
     * stays NEW until start is called.
     */
    public DownloadTask(String url, File file, int mode) {
        this.file = file;
        this.url = url;
        this.request = new HttpRequest(DownloadManager.current().context, new RequestParams(url));
        this.totalSize = -1;
        this.state = STATE_NEW;
        this.mode = mode;
        this.startTime = System.currentTimeMillis();
        prepare();
    }

    /**
     * Restores a task from a saved record without calling prepare, so it listens to its request
     * only after resume or retry builds a new one.
     */
    DownloadTask(Context context, TaskRecord record) {
        this.request = new HttpRequest(context, new RequestParams(record.url));
        this.scheduler = DownloadManager.current();
        this.url = record.url;
        this.file = new File(record.file);
        this.downloadedSize = record.progress;
        this.totalSize = record.totalSize;
        this.state = record.status;
        this.fileName = record.title;
        this.referer = record.referer;
        this.mode = record.mode;
        this.mimeType = record.mimeType;
        this.startTime = record.timestamp;
    }

    /**
     * In mode 1 the response must advertise byte ranges, and its Content-Range start must equal
     * the temp file length. For "bytes 100-999/1000", substring(6) gives "100-999/1000" and the
     * start is 100, which passes only if the temp file holds 100 bytes. Writing then continues at
     * the file's end.
     */
    private void download(InputStream stream) {
        int len = 0;
        RandomAccessFile raf = null;
        try {
            File tempFile = new File(file.getAbsolutePath() + ".tmp");
            raf = new RandomAccessFile(tempFile, "rw");
            if (mode == 1) {
                //断点文件
                String ranges = (String) request.getResponseHeaders().get(StringDecryptor.acceptRangesHeader);
                if (!"bytes".equalsIgnoreCase(ranges)) {
                    //服务器并不支持断点续传，改成普通下载
                    mode = 0;
                    // The exception is caught below and, with mode now 0, the retry downloads the
                    // whole file again.
                    throw new RuntimeException("服务器不支持断点，重新下载");
                }
                String responseRange = (String) request.getResponseHeaders().get("Content-Range");
                if (responseRange != null) {
                    int start = Integer.valueOf(responseRange.substring(6).split("-")[0]);
                    if (start != raf.length()) {
                        throw new RuntimeException("");
                    } else {
                        raf.seek(raf.length());
                    }
                }
            } else {
                // 普通下载从头写入，去掉旧临时文件多余的尾部
                raf.setLength(0);
            }
            // The loop also stops when state leaves DOWNLOADING; only reaching end of stream (len
            // == -1) renames and finishes, so a paused download keeps its temp file.
            byte[] data = new byte[4096];
            while (state == STATE_DOWNLOADING && (len = stream.read(data)) != -1) {
                raf.write(data, 0, len);
                downloadedSize += len;
                if (listener != null) {
                    listener.onProgress(this, len);
                }
            }
            if (len == -1) {
                tempFile.renameTo(file);
                setState(STATE_FINISHED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 暂停时关闭连接引起的读取异常不重试
            if (state == STATE_DOWNLOADING) {
                retryOrFail(e);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }

            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // On a normal finish the request is still at SUCCESS, so this shuts its client down;
            // the resulting ERROR callback is ignored because the task is no longer STARTED or
            // DOWNLOADING.
            request.cancel();
        }
    }

    /**
     * With maxRetries 3, failures at counts 0, 1 and 2 retry; the fourth consecutive failure sets
     * FAILED and resets the counter.
     */
    private void retryOrFail(Exception e) {
        if (retryCount++ < maxRetries) {
            retry();
        } else {
            retryCount = 0;
            setState(STATE_FAILED);
        }
    }

    /**
     * The Range header holds the range prefix constant followed by the temp length and "-"; a
     * 5000-byte temp file asks for bytes from 5000 onward, and mode 0 asks from 0.
     */
    private void prepare() {
        request.setListener(this);
        if (mode == 1) {
            long length = getTempLength();
            downloadedSize = (int) length;
            String value = StringDecryptor.rangePrefix + length + "-";
            request.getParams().setHeader(StringDecryptor.rangeHeader, value);
        } else {
            downloadedSize = 0;
            String value = StringDecryptor.rangePrefix + "0-";
            request.getParams().setHeader(StringDecryptor.rangeHeader, value);
        }

        scheduler = DownloadManager.current();
    }

    /**
     * A target that already exists counts as finished. Otherwise a new request replaces the old
     * one, since a used request is not NEW, and is handed back to the scheduler.
     */
    private void retry() {
        if (isTargetExisting()) {
            setState(STATE_FINISHED);
        } else {
            request = new HttpRequest(DownloadManager.current().context, new RequestParams(url));
            resetRequest();
            prepare();
            setState(STATE_STARTED);
            scheduler.restart(this);
        }

    }

    /**
     * Adds a fixed set of header pairs from constants, plus the same Range value prepare sets;
     * later setHeader calls overwrite these.
     */
    private void resetRequest() {
        if (request != null) {
            request.getParams().setHeader(StringDecryptor.firstHeaderName,
                    StringDecryptor.firstHeaderValue);
            request.getParams().setHeader(StringDecryptor.secondHeaderName,
                    StringDecryptor.secondHeaderValue);
            request.getParams().setHeader(StringDecryptor.charsetHeaderName,
                    StringDecryptor.charset);
            if (mode == 1) {
                long length = getTempLength();
                downloadedSize = (int) length;
                String value = StringDecryptor.rangePrefix + length + "-";
                request.getParams().setHeader(StringDecryptor.rangeHeader, value);
            } else {
                String value = StringDecryptor.rangePrefix + "0-";
                request.getParams().setHeader(StringDecryptor.rangeHeader, value);
                downloadedSize = 0;
            }
            request.getParams()
                    .setHeader(StringDecryptor.thirdHeaderName,
                            StringDecryptor.thirdHeaderValue);
            request.getParams().setHeader(StringDecryptor.fourthHeaderName,
                    StringDecryptor.fourthHeaderValue);
        }
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * A change to FINISHED while the scheduler is paused, or to FAILED while it is running, sends
     * the task back to NEW through enqueue (&& binds before ||). In that case the listener first
     * hears NEW from the nested call and then the original state, while getState already returns
     * NEW.
     */
    void setState(int state) {
        if (state != this.state) {
            this.state = state;
            if (state == STATE_FINISHED && scheduler.isPaused() || state == STATE_FAILED
                    && scheduler.isRunning()) {
                enqueue();
            } else {
                scheduler.updateRecord(this);
            }
            if (listener != null) {
                listener.onStateChanged(this, state);
            }
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Runs synchronously inside the request's setStatus, so on SUCCESS the whole download happens
     * on the worker thread before execute returns. Callbacks are ignored unless the task is
     * STARTED or DOWNLOADING, which absorbs the ERROR that cancel produces after pause or finish.
     */
    @Override
    public void onStateChanged(BaseRequest src, int state) {

        switch (this.state) {
            case STATE_STARTED:
            case STATE_DOWNLOADING:
                switch (state) {
                    case BaseRequest.STATUS_RUNNING:
                        break;
                    case BaseRequest.STATUS_SUCCESS:
                        // DOWNLOADING must be set before download runs, because the copy loop only
                        // continues while it holds.
                        setState(STATE_DOWNLOADING);
                        InputStream instream = src.getInputStream();
                        input = new BufferedInputStream(instream, 1024 * 4);

                        // Cleared so fetchTotalSize parses this response rather than keeping a
                        // value from an earlier attempt.
                        totalSize = -1;
                        totalSize = fetchTotalSize();

                        download(input);
                        break;
                    case BaseRequest.STATUS_NO_NETWORK:
                    case BaseRequest.STATUS_ERROR:
                        retryOrFail(src.getError());
                        break;
                    default:
                        src.cancel();
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public File getFile() {
        return file;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Acts only on a NEW task. scheduler.find matches tasks by URL and file through equals; the
     * task is added when no match exists or when the match has finished or failed, and otherwise
     * an equal active task blocks it.
     */
    public void start() {
        if (isTargetExisting()) {
            setState(STATE_FINISHED);
        } else {
            switch (state) {
                case STATE_NEW:
                    DownloadTask task = scheduler.find(this);
                    if (task == null) {
                        downloadedSize = 0;
                        setState(STATE_STARTED);
                        scheduler.add(this);
                    } else {
                        if ((task.state == STATE_FINISHED || task.state == STATE_FAILED)
                                && file != null) {
                            setState(STATE_STARTED);
                            scheduler.add(this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void pause() {
        switch (state) {
            case STATE_STARTED:
            case STATE_DOWNLOADING:
                // PAUSED is set before cancel so the copy loop stops, the catch block does not
                // retry, and the ERROR callback from cancel is ignored.
                setState(STATE_PAUSED);
                request.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * A failed task resumes the same way as a paused one, through a fresh request.
     */
    public void resume() {
        switch (state) {
            case STATE_PAUSED:
            case STATE_FAILED:
                retry();
                break;
            default:
                break;
        }
    }

    public void enqueue() {
        setState(STATE_NEW);
        scheduler.remove(this);
    }

    public int getState() {
        return state;
    }

    /**
     * Takes the total after "/" in Content-Range, so "bytes 100-999/1000" gives 1000, the whole
     * file size rather than the remaining bytes. Without that header it stays -1; once set, the
     * value is kept.
     */
    public int fetchTotalSize() {
        if (request == null) {
            return totalSize;
        }
        if (totalSize == -1 && request.getStatus() == BaseRequest.STATUS_SUCCESS) {
            Map<String, String> map = request.getResponseHeaders();
            if (map != null) {
                String range = map.get("Content-Range");
                if (range != null) {
                    String content = range.substring(range.lastIndexOf("/") + 1).trim();
                    totalSize = Integer.valueOf(content);
                }
            }
        }
        return totalSize;
    }

    /**
     * 1 when the request holds an exception; an OutOfMemoryError failure leaves none, so it
     * reports 0.
     */
    public int getErrorCode() {
        return request.getError() != null ? 1 : 0;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Read once from a "filename" response header and cached; the header map is case-insensitive,
     * so any casing matches.
     */
    public String getFileName() {
        if (fileName == null && request.getStatus() == BaseRequest.STATUS_SUCCESS) {
            Map<String, String> map = request.getResponseHeaders();
            if (map != null) {
                fileName = map.get("filename");
            }
        }
        return fileName;
    }

    public String getReferer() {
        return referer;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Returns 0 when the temp file is absent or is a directory, which makes a resume request start
     * from byte zero.
     */
    public long getTempLength() {
        File tempFile = new File(file.getAbsoluteFile() + ".tmp");
        if (tempFile.exists() && tempFile.isFile()) {
            return tempFile.length();
        }
        return 0;
    }

    public boolean isTargetExisting() {
        return file != null ? file.exists() : false;
    }

    /**
     * Two tasks are equal when both URL and file match; a task with a null URL or file equals
     * nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof DownloadTask) {
            DownloadTask task = (DownloadTask) obj;
            String url = getUrl();
            if (url != null && file != null
                    && url.equals(task.getUrl())
                    && file.equals(task.getFile())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
