/*
 * Holds the state that one HTTP request shares with its caller: parameters, a status code, a
 * timeout, the response stream and headers, the last error, and a listener. Subclasses implement
 * execute and cancel and record results through the protected setters. The listener is called
 * synchronously inside setStatus, so results must be stored before the status changes. getProxy
 * and isNetworkAvailable ask ConnectivityManager about the active network through the stored
 * context.
 */
package com.zaldetec.filemanager.download.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldetec.filemanager.crypto.StringDecryptor;

import java.io.InputStream;
import java.util.Map;

/**
 * 基本请求处理类
 */
public abstract class BaseRequest {

    /**
     * Used only to look up ConnectivityManager in getProxy and isNetworkAvailable.
     */
    protected Context context;
    /**
     * Fallback returned by getProxy when no APN rule matches; this class never assigns it, so here
     * it stays null.
     */
    private ProxyConfig proxy;
    /**
     * Lifecycle codes are negative so they cannot clash with STATUS_SUCCESS, which reuses the HTTP
     * 200 code.
     */
    public static final int STATUS_RUNNING = -2;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_ERROR = -3;
    public static final int STATUS_NO_NETWORK = -4;
    public static final int STATUS_NEW = -1;

    private RequestParams params;
    private int status;
    /**
     * Seconds; HttpRequest multiplies by 1000, so the default 30 becomes 30000 ms.
     */
    private float timeout;
    private StateListener listener;
    private InputStream inputStream;
    private Map responseHeaders;
    private Exception error;

    public BaseRequest(Context context, RequestParams params) {
        this.context = context;
        this.params = params;
        this.status = STATUS_NEW;
        this.timeout = 30;

    }

    /**
     * Notifies only on a real change, so setting RUNNING twice fires one callback; the callback
     * runs on the calling thread before this method returns.
     */
    protected void setStatus(int newStatus) {
        if (newStatus != status) {
            status = newStatus;
            if (listener != null) {
                listener.onStateChanged(this, newStatus);
            }
        }
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    protected void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    protected void setError(Exception error) {
        this.error = error;
    }

    protected void setResponseHeaders(Map responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public abstract boolean execute();

    public abstract void cancel();

    /**
     * RUNNING and SUCCESS are the only statuses that are not retryable, so execute refuses a
     * request that is in flight or already done.
     */
    public boolean isRetryable() {
        return status == BaseRequest.STATUS_NEW ||
                status == BaseRequest.STATUS_NO_NETWORK
                || status == BaseRequest.STATUS_ERROR;
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * cancel runs first while the old status is still set; the status is then assigned directly,
     * so the listener is not told about the return to NEW.
     */
    public void reset() {
        cancel();
        this.status = BaseRequest.STATUS_NEW;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public Map getResponseHeaders() {
        return responseHeaders;
    }

    public int getStatus() {
        return status;
    }

    public Exception getError() {
        return error;
    }

    public float getTimeout() {
        return this.timeout;
    }

    /**
     * Matches the active network's extra info, which is the APN name on mobile data, against fixed
     * APN constants: the first group is compared case-sensitively and the alternate APN ignoring
     * case, each mapping to a proxy host on port 80. A null extra info matches nothing. Any
     * exception, such as a missing permission, is swallowed and the method falls through to the
     * field.
     */
    public ProxyConfig getProxy() {
        if (proxy == null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    String extraInfo = activeNetInfo.getExtraInfo();
                    if (StringDecryptor.proxyApn.equals(extraInfo)
                            || StringDecryptor.proxyApnAlias.equals(extraInfo)
                            || StringDecryptor.proxyApn.equals(extraInfo)
                            || StringDecryptor.proxyApnVariant
                                    .equals(extraInfo)) {
                        return new ProxyConfig(StringDecryptor.proxyHost, 80);
                    } else if (StringDecryptor.altProxyApn.equalsIgnoreCase(extraInfo)) {
                        return new ProxyConfig(StringDecryptor.altProxyHost, 80);
                    }
                }
            } catch (Exception e) {
            }

        }
        return this.proxy;
    }

    /**
     * Returns false only when there is no active network; if the lookup throws, the result stays
     * true and the request is attempted anyway.
     */
    public boolean isNetworkAvailable() {
        boolean result = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return false;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
