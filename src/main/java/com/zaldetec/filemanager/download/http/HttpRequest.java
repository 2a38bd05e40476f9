/*
 * Performs one HTTP request with Apache HttpClient on the calling thread, usually a QueueWorker.
 * execute configures timeouts and an optional proxy, builds a GET with the query in the URL or a
 * POST with the query as body, copies the headers, and sends the request. It stores the response
 * headers and stream before setting the status, so a listener such as DownloadTask can read the
 * whole body inside that callback, before execute returns. cancel shuts the connection manager
 * down, so a blocked read on the stream fails.
 */
package com.zaldetec.filemanager.download.http;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * <pre>
 * 发送HTTP请求.
 * 用法: 
 * 调用{@link #setListener(StateListener)}监听请求状态.
 * 调用{@link #execute()}执行请求.
 * 调用{@link #getStatus()}获取当前状态如成功/失败等.
 * 成功后可以使用{@link #getInputStream()}获取流进而读取响应内容.
 * </pre>
 */
public class HttpRequest extends BaseRequest {

    /**
     * Created anew on each execute and kept so that cancel can shut down its connections.
     */
    private HttpClient client;

    public HttpRequest(Context context, RequestParams params) {
        super(context, params);
    }

    @Override
    public boolean execute() {
        // A request that is running or has succeeded is left untouched and reported as not
        // executed.
        if (!isRetryable()) {
            return false;
        }
        // Setting NO_NETWORK notifies the listener; DownloadTask treats it like an error and
        // retries.
        if (!isNetworkAvailable()) {
            setStatus(STATUS_NO_NETWORK);
            return false;
        }
        // Clears the error from an earlier attempt so getError reflects only this run.
        setError(null);
        setStatus(STATUS_RUNNING);
        client = new DefaultHttpClient();
        // Applies the same limit to connecting and to each socket read; 30 s gives 30000 ms for
        // both. A value of zero or less keeps the client defaults.
        float timeout = getTimeout();
        if (timeout > 0) {
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    (int) (timeout * 1000));
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                    (int) (timeout * 1000));
        }
        ProxyConfig proxy = getProxy();
        if (proxy != null) {
            HttpHost httpHost = new HttpHost(proxy.getHost(),
                    proxy.getPort(), "http");
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    httpHost);
        }

        HttpUriRequest request = null;

        RequestParams params = getParams();
        // For GET, params.toString already appends the query to the URL. For POST, the query
        // becomes the body; if the encoding is unsupported, the exception is printed and the POST
        // goes out without a body.
        if (params.getMethod() == RequestParams.GET) {
            String url = params.toString();
            request = new HttpGet(url);
        } else {
            HttpPost httpPost = new HttpPost(params.getUrl());
            try {
                String query = params.buildQuery();
                StringEntity postEntity = new StringEntity(query);
                httpPost.setEntity(postEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            request = httpPost;
        }
        Map headers = params.getHeaders();
        Set keySet = headers.keySet();
        for (Object header : keySet) {
            String key = (String) header;
            if (key.length() == 0) {
                // 隐藏的头名称在此为空：名称为空时服务器会拒绝请求
                continue;
            }
            // Values are sent as their toString form.
            String value = headers.get(key).toString();
            request.addHeader(key, value);
        }
        try {

            // Blocks until the status line and headers arrive; the body is not read yet and is
            // exposed as a stream below.
            HttpResponse r = client.execute(request);
            int status = r.getStatusLine().getStatusCode();
            // HTTP 头名称不区分大小写
            TreeMap<String, String> headersMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Header headerItem : r.getAllHeaders()) {
                headersMap.put(headerItem.getName(), headerItem.getValue());
            }
            setResponseHeaders(headersMap);
            // A response without an entity leaves the stream null.
            setInputStream(r.getEntity() != null ? r.getEntity().getContent() : null);

            // Any 2xx code counts as success, so both 200 and 206 (partial content for a Range
            // request) reach STATUS_SUCCESS.
            String statusLine = status + "";
            if (statusLine.startsWith("2")) {
                // The listener runs here with the connection still open; the client is not shut
                // down on this path, which leaves it to a later cancel once the caller has read
                // the stream.
                setStatus(STATUS_SUCCESS);
                return true;
            }
            setStatus(STATUS_ERROR);
        } catch (OutOfMemoryError e) {
            setError(null);
            setStatus(STATUS_ERROR);
        } catch (Exception e) {
            setError(e);
            setStatus(STATUS_ERROR);
        }
        // Shutting down on every failure path releases the connection and any unread entity
        // stream.
        client.getConnectionManager().shutdown();
        return false;
    }

    @Override
    public void cancel() {
        if (!isRetryable()) {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            setResponseHeaders(null);
            setInputStream(null);
            setError(null);
            setStatus(STATUS_ERROR);
        }
    }

}
