/*
 * Classifies a uri by its scheme prefix, ignoring case, with UNKNOWN for null or any other prefix.
 */
package com.duapps.ad.mediation;

/**
 * Where an image uri points.
 */
public final class ImageSource {

    public enum Scheme {
        /**
         * UNKNOWN's prefix is just "://", so of() skips it explicitly.
         */
        HTTP("http"), HTTPS("https"), FILE("file"), UNKNOWN("");

        private final String prefix;

        Scheme(String scheme) {
            prefix = scheme + "://";
        }

        public static Scheme of(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && uri.toLowerCase().startsWith(s.prefix)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * The uri without this scheme's prefix, e.g. "file:///sdcard/a.jpg" gives "/sdcard/a.jpg".
         */
        public String stripPrefix(String uri) {
            // Checks the scheme again first, so a uri of another scheme comes back unchanged.
            return of(uri) == this ? uri.substring(prefix.length()) : uri;
        }
    }
}
