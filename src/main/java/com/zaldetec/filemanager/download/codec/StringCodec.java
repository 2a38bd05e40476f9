package com.zaldetec.filemanager.download.codec;

/**
 * The library's hidden strings stay hidden: decode hands back its argument.
 */
public class StringCodec {

    public static String decode(String source) {
        return source;
    }
}
