/*
 * Shared UTF-8 Charset constant, looked up once when the class loads.
 */
package com.quarinor.account.utils;

import java.nio.charset.Charset;

/**
 * 文本编码
 */
public class CharsetConstants {
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
}
