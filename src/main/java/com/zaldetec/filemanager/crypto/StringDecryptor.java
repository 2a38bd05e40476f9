/*
 * Holds the library's text values as public static fields that other classes read directly. None
 * of them is final, so any code can replace a value at run time.
 */
package com.zaldetec.filemanager.crypto;

/**
 * The library's texts. Its own texts stay hidden (empty here); only the values that HTTP and the
 * colour parser need are written plainly.
 */
public class StringDecryptor {

    /**
     * ButtonDrawables parses this with Color.parseColor when the theme is 0, so it must stay in a
     * form that parseColor accepts.
     */
    public static String barColor = "#3366aa";
    public static String actionButtonText = "";
    public static String resetButtonText = "";
    public static String panelTitle = "";
    public static String sizePrefix = "";
    public static String largeSizeUnit = "";
    public static String smallSizeUnit = "";
    public static String developerPrefix = "";
    public static String versionPrefix = "";

    public static String proxyApn = "";
    public static String proxyApnAlias = "";
    public static String proxyApnVariant = "";
    public static String altProxyApn = "";
    public static String proxyHost = "";
    public static String altProxyHost = "";
    public static String charset = "UTF-8";
    /**
     * Accept-Ranges, Range and the bytes= prefix are the standard HTTP names used for byte-range
     * requests.
     */
    public static String acceptRangesHeader = "Accept-Ranges";
    public static String rangeHeader = "Range";
    public static String rangePrefix = "bytes=";
    public static String charsetHeaderName = "";
    public static String firstHeaderName = "";
    public static String firstHeaderValue = "";
    public static String secondHeaderName = "";
    public static String secondHeaderValue = "";
    public static String thirdHeaderName = "";
    public static String thirdHeaderValue = "";
    public static String fourthHeaderName = "";
    public static String fourthHeaderValue = "";
    public static String workerNamePrefix = "";
}
