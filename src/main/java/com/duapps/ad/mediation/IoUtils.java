/*
 * Closes a Closeable, ignoring null and any exception thrown by close.
 */
package com.duapps.ad.mediation;

import java.io.Closeable;

public final class IoUtils {

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
