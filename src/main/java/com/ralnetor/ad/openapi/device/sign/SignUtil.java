/*
 * Builds request signatures whose field order comes from the caller's key list, so map entries
 * that the list does not name are left out of the signed text. The MD5 helper returns the digest
 * as lowercase hex.
 */
package com.ralnetor.ad.openapi.device.sign;

import com.ralnetor.ad.openapi.BaseApplication;
import com.ralnetor.ad.openapi.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

/**
 * 签名: MD5(k1=v1&k2=v2&...&key=密钥), 按 keys 的顺序取值, 空值记为 ""
 */
public class SignUtil {

    public static String createSign(List<String> keys, Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // A key that is missing from the map and a key mapped to null both give an empty value.
        // For example, keys [a, b] with map {a=1} give "a=1&b=&key=" followed by the secret.
        for (String key : keys) {
            Object value = map.get(key);
            // Non-null values are appended through StringBuilder.append(Object), so their toString
            // output is what gets signed.
            sb.append(key).append('=').append(value == null ? "" : value).append('&');
        }
        // The secret is read from the string resources on every call, through the context that
        // BaseApplication.getContext returns.
        sb.append("key=").append(BaseApplication.getContext().getString(R.string.ad_sign_secret));
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so 0x05 becomes "05" and the 16 digest bytes always
                // give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must support MD5, so this branch is not expected to run. It is
            // rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
