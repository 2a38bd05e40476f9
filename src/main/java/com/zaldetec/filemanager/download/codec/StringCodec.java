/*
 * A single static pass-through: decode hands back the very string it receives, and null stays
 * null.
 */
package com.zaldetec.filemanager.download.codec;

/**
 * 库中隐藏的字符串保持隐藏：decode 原样返回参数
 */
public class StringCodec {

    public static String decode(String source) {
        return source;
    }
}
