package com.duapps.ad.mediation;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens image uris: local files and http(s) urls.
 */
public final class Downloader {
    private final Context context;

    public Downloader(Context context) {
        this.context = context;
    }

    /**
     * Null when the uri can't be opened or its scheme is not one of these.
     */
    public InputStream getStream(String uri, Object extra) {
        try {
            switch (ImageSource.Scheme.of(uri)) {
                case HTTP:
                case HTTPS:
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(20000);
                    // Any response code other than 200 disconnects and returns null.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        return null;
                    }
                    // The caller must close the returned stream.
                    return new BufferedInputStream(conn.getInputStream());
                case FILE:
                    return new BufferedInputStream(new FileInputStream(ImageSource.Scheme.FILE.stripPrefix(uri)));
                default:
                    return null;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
