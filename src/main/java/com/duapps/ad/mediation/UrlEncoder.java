/*
 * Percent-encodes name and value pairs into an application/x-www-form-urlencoded string such as
 * a=1&b=x+y. The static block fills sets indexed by byte value. encodeParams then walks the pairs
 * and joins them with ampersands. encode turns each string into charset bytes: it copies safe
 * bytes as they are, turns spaces into plus signs, and writes every other byte as a percent sign
 * followed by two upper-case hex digits.
 */
package com.duapps.ad.mediation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;

public final class UrlEncoder {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final char[] SEPARATORS = new char[]{'&', ';'};

    /**
     * A regex character class, [&;], that matches either separator.
     */
    private static final String BRACKETED_SEPARATORS = "[" + new String(SEPARATORS) + "]";

    /**
     * Each set has bits 0 to 255, and a set bit means that byte value is copied without escaping.
     */
    private static final BitSet UNRESERVED = new BitSet(256);

    private static final BitSet SUB_DELIMS = new BitSet(256);

    private static final BitSet QUERY_SAFE = new BitSet(256);

    private static final BitSet USERINFO_SAFE = new BitSet(256);

    private static final BitSet FRAGMENT_SAFE = new BitSet(256);

    private static final BitSet PATH_SAFE = new BitSet(256);

    private static final BitSet FORM_SAFE = new BitSet(256);

    static {
        for (int i = 'a'; i <= 'z'; i++) {
            UNRESERVED.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            UNRESERVED.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            UNRESERVED.set(i);
        }

        UNRESERVED.set('_');
        UNRESERVED.set('-');
        UNRESERVED.set('.');
        UNRESERVED.set('*');
        // FORM_SAFE copies the set at this point, so it holds letters, digits and _ - . * but not
        // the ! ~ ' ( ) added next; in form output ( becomes %28.
        FORM_SAFE.or(UNRESERVED);
        UNRESERVED.set('!');
        UNRESERVED.set('~');
        UNRESERVED.set('\'');
        UNRESERVED.set('(');
        UNRESERVED.set(')');

        SUB_DELIMS.set(',');
        SUB_DELIMS.set(';');
        SUB_DELIMS.set(':');
        SUB_DELIMS.set('$');
        SUB_DELIMS.set('&');
        SUB_DELIMS.set('+');
        SUB_DELIMS.set('=');

        QUERY_SAFE.or(UNRESERVED);
        QUERY_SAFE.or(SUB_DELIMS);

        USERINFO_SAFE.or(UNRESERVED);
        USERINFO_SAFE.set('/');
        USERINFO_SAFE.set(';');
        USERINFO_SAFE.set(':');
        USERINFO_SAFE.set('@');
        USERINFO_SAFE.set('&');
        USERINFO_SAFE.set('=');
        USERINFO_SAFE.set('+');
        USERINFO_SAFE.set('$');
        USERINFO_SAFE.set(',');

        PATH_SAFE.set(';');
        PATH_SAFE.set('/');
        PATH_SAFE.set('?');
        PATH_SAFE.set(':');
        PATH_SAFE.set('@');
        PATH_SAFE.set('&');
        PATH_SAFE.set('=');
        PATH_SAFE.set('+');
        PATH_SAFE.set('$');
        PATH_SAFE.set(',');
        PATH_SAFE.set('[');
        PATH_SAFE.set(']');

        FRAGMENT_SAFE.or(PATH_SAFE);
        FRAGMENT_SAFE.or(UNRESERVED);
    }

    public static String encodeParams(Iterable<? extends Param> parameters) {
        return encodeParams(parameters, UrlEncoder.UTF_8);
    }

    /**
     * A pair whose value is null is written as the bare name with no equals sign: the pairs (a, 1)
     * and (b, null) give a=1&b.
     */
    private static String encodeParams(Iterable<? extends Param> parameters, Charset charset) {
        StringBuilder buf = new StringBuilder();
        for (Param parameter : parameters) {
            String name = encodeComponent(parameter.name, charset);
            String value = encodeComponent(parameter.value, charset);
            // The separator goes in only once something has been written, so no leading ampersand
            // appears and an empty iterable gives an empty string.
            if (buf.length() > 0) {
                buf.append('&');
            }
            buf.append(name);
            if (null != value) {
                buf.append("=").append(value);
            }
        }
        return buf.toString();
    }


    /**
     * A null charset falls back to UTF-8, and every component is checked against the form-safe
     * set.
     */
    private static String encodeComponent(String content, Charset charset) {
        if (content == null) return null;
        return encode(content, charset == null ? UTF_8 : charset, FORM_SAFE);
    }

    /**
     * Works on encoded bytes rather than chars, so in UTF-8 the character é becomes %C3%A9.
     */
    private static String encode(String content, Charset charset, BitSet safeChars) {
        if (content == null) return null;
        StringBuilder buf = new StringBuilder();
        ByteBuffer bb = charset.encode(content);
        while (bb.hasRemaining()) {
            // Masking with 0xff maps the signed byte into 0 to 255 to match the bit-set indexes;
            // without it, bytes above 127 would be negative.
            int b = bb.get() & 0xff;
            if (safeChars.get(b)) {
                buf.append((char) b);
            } else if (b == ' ') {
                buf.append('+');
            } else {
                buf.append("%");
                // Each half of the byte becomes one hex digit; byte 0x2F gives 2 and f, which are
                // upper-cased to %2F.
                char hx = Character.forDigit((b >> 4) & 0xf, 16);
                char lx = Character.forDigit(b & 0xf, 16);
                buf.append(Character.toUpperCase(hx)).append(Character.toUpperCase(lx));
            }
        }
        return buf.toString();
    }
}
