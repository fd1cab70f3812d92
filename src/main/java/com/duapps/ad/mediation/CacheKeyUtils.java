package com.duapps.ad.mediation;

import java.util.Comparator;

/**
 * Image memory keys are "uri_WxH"; keys of one uri at different sizes compare equal.
 */
public final class CacheKeyUtils {

    public static Comparator<String> createKeyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // For example "a.jpg_100x100" and "a.jpg_200x200" both reduce to "a.jpg" and
                // compare equal.
                return uriOf(a).compareTo(uriOf(b));
            }
        };
    }

    private static String uriOf(String key) {
        int i = key.lastIndexOf('_');
        // Only the last '_' is cut, so underscores inside the uri are kept; a key without one is
        // compared whole.
        return i < 0 ? key : key.substring(0, i);
    }
}
