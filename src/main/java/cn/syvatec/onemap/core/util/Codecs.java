/*
 * Hash helper: MD5 of the UTF-8 bytes as lowercase hex.
 */
package cn.syvatec.onemap.core.util;

import com.google.common.base.Charsets;

import org.springframework.util.DigestUtils;

/**
 * 编码工具类。
 */
public final class Codecs {
    private Codecs() {
    }

    /**
     * 返回文本的十六进制摘要
     */
    public static String hash(String text) {
        // Always 32 hex characters; null text throws.
        return DigestUtils.md5DigestAsHex(text.getBytes(Charsets.UTF_8));
    }
}
