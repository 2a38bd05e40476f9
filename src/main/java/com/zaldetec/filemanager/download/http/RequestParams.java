/*
 * Describes one request: a URL, a method code (GET unless changed), and ordered maps of parameters
 * and headers. buildQuery turns the parameters into a URL-encoded query, which toString appends to
 * the URL for GET and HttpRequest sends as the body otherwise. HttpRequest copies the header map
 * onto the outgoing request.
 */
package com.zaldetec.filemanager.download.http;

import com.zaldetec.filemanager.crypto.StringDecryptor;
import com.zaldetec.filemanager.download.codec.StringCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * <pre>
 * 请求参数，使用该类构造不同的请求.
 * </pre>
 */
public class RequestParams {

    private String url;
    private int method;
    /**
     * Compared against getMethod by HttpRequest; any other value means POST.
     */
    public static final int GET = 0;
    private static final Pattern PATTERN = Pattern
            .compile("");

    /**
     * When true, buildQuery passes the encoded query through encode; nothing in this class sets
     * it.
     */
    private boolean encrypted;
    /**
     * LinkedHashMap keeps insertion order, so parameters and headers go out in the order they were
     * set.
     */
    private Map params;
    private Map headers;

    /**
     * Pairs each byte of the source with a key byte, cycling through the key, adds the two as
     * ints, and appends the decimal sum with no separator; a source byte 97 with a key byte 3
     * contributes "100". Bytes come from the platform default charset.
     */
    public static String encode(String source) {

        byte[] sources = source.getBytes();
        String key = StringCodec.decode("");
        byte[] keys = key.getBytes();

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < sources.length; i++) {
            result.append(sources[i] + keys[i % keys.length] + "");
        }
        return result.toString();
    }

    public RequestParams(String url) {
        this.url = url;
        this.method = GET;
        this.params = new LinkedHashMap();
        this.headers = new LinkedHashMap();
    }

    public Map getHeaders() {
        return headers;
    }

    /**
     * put replaces any earlier value for the same key; DownloadTask relies on this to update its
     * Range header on retry.
     */
    public void setHeader(String key, Object value) {
        headers.put(key, value);
    }

    public int getMethod() {
        return this.method;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Null values are dropped and an empty map returns early. The rest is formatted as name=value
     * pairs joined by "&" with form encoding, so {a=1, b=null, c="x y"} gives "a=1&c=x+y".
     */
    public String buildQuery() {
        String result = "";

        if (params.isEmpty()) {
            return result;
        }

        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = params.get(key);
            if (value != null) {
                nvps.add(new BasicNameValuePair(key, value.toString()));
            }
        }
        result = URLEncodedUtils
                .format(nvps, StringDecryptor.charset);
        if (encrypted) {
            result = encode(result);
        }

        return result;
    }

    /**
     * With no parameters the URL is returned unchanged; HttpRequest uses this as the GET URL.
     */
    @Override
    public String toString() {
        String result = "";
        String query = buildQuery();
        if (query.equals("")) {
            result = url;
        } else {
            result = url + "" + query;
        }
        return result;
    }

}
