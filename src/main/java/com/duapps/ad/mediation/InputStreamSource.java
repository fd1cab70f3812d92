/*
 * Supplies a replacement stream that HttpFetcher unzips in place of the connection's gzip body.
 */
package com.duapps.ad.mediation;

import java.io.InputStream;

public interface InputStreamSource {
    InputStream open();
}
