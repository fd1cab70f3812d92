/*
 * Downloads files from URLs into a disk cache and looks up what is already stored there. Entries
 * are keyed by the MD5 hex of the URL. `download` runs on a one-thread executor, so downloads run
 * one at a time in the order they were submitted. On a cache hit it reports the existing file at
 * once. On a miss it follows redirects, checks content type and size, and streams the body into a
 * `DiskCache` editor. After a `ProtocolException` it resumes with a Range request. The outcome is
 * reported through `DownloadListener`. `baseDir` and `diskCache` must be set before any call;
 * until then lookups return null and downloads fail at once.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheDirectory {
    public static final String TAG = "bw";
    /**
     * Eagerly created singleton; the public fields `context`, `baseDir` and `diskCache` are filled
     * in by callers on this shared instance.
     */
    private static CacheDirectory sInstance = new CacheDirectory();
    private static String userAgent;
    public DiskCache diskCache;
    public Context context;
    public String baseDir;
    /**
     * One worker thread, so a second `download` waits until the first has finished or failed.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * When the cache is trimmed, walks every key of `VideoAdManager.caches` while holding that
     * map's lock and calls `clearInvalidAds` for each key with the reason "download".
     */
    public TrimListener trimListener = new TrimListener() {
                @Override
                public void onTrimmed() {
                    final VideoAdManager videoAdManager = VideoAdManager.getInstance();
                    synchronized (videoAdManager.caches) {
                        int size = videoAdManager.caches.size();
                        for (int i = 0; i < size; i++)
                            videoAdManager.clearInvalidAds(videoAdManager.caches.keyAt(i), "download");
                    }
                }
            };

    public static CacheDirectory getInstance() {
        return sInstance;
    }

    static {
        // Uses the platform's `http.agent` value as the request User-Agent, and a fixed string
        // when that property is null or empty.
        String ua = System.getProperty("http.agent");
        if (TextUtils.isEmpty(ua)) {
            userAgent = "sampleagent/3.2 (Linux; Android; Sample OTA) Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.18) Gecko/20110628 Ubuntu/10.04 (lucid) Firefox/3.6.18";
        } else {
            userAgent = ua;
        }
    }

    /**
     * Adding 0x100 before converting and then dropping the first character yields two hex digits
     * per byte with zero padding; for example 0x0A gives 266, which is "10a" in hex, and "0a" is
     * appended. If MD5 is unavailable the key falls back to the decimal `hashCode` of the string.
     * `getBytes` uses the platform default charset.
     */
    static String md5(String s) {
        String md5;
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            // 字节数组转换为 十六进制 数
            for (byte b : messageDigest) {
                final String sh = Integer.toString((b & 0xFF) + 0x100, 16);
                hexString.append(sh.substring(1));
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            md5 = String.valueOf(s.hashCode());
        }
        return md5;
    }

    /**
     * `onProgress` gets whole percents from 0 to 100. `onError` gets either a message String or
     * the thrown Exception. `onComplete` gets the cache key, the size, and `cached` = true when no
     * network request was made.
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onError(Object error);

        void onComplete(String key, int size, boolean cached);
    }

    // true while no base dir or disk cache is set up
    private boolean isUnavailable() {
        return TextUtils.isEmpty(baseDir) || diskCache == null;
    }

    public final void download(final String url, final DownloadListener listener) {
        // The listener must not be null here, since it is called directly on this and the error
        // paths.
        if (isUnavailable()) {
            listener.onError("base dir empty");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // On a cache hit, reports the stored file's length with `cached` = true and
                    // makes no request.
                    String cachedKey = findKey(url);
                    if (!TextUtils.isEmpty(cachedKey)) {
                        File file = getCacheFile(cachedKey);
                        if (file.exists()) {
                            listener.onComplete(cachedKey, (int) file.length(), true);
                            new StringBuilder().append(url).append("-> already downloaded, onCompletion invoked, key is ").append(cachedKey);
                            return;
                        }
                    }

                    URL u = new URL(url);

                    String key = md5(u.toString());
                    // These values live across every attempt in the loop: `fileExpectedSize` comes
                    // from the first accepted response, `total` counts bytes already written, and
                    // `minStep` of 0 makes every percent change reportable.
                    int fileExpectedSize = 0;
                    int total = 0;
                    int lastProgress = 0;
                    int minStep = 0;
                    HttpURLConnection connection = null;
                    InputStream is = null;
                    OutputStream os = null;
                    DiskCache.Editor editor = null;
                    boolean complete = false;
                    int redirectCount = 0;
                    int interruptCount = 0;
                    try {
                        // If no editor can be opened for the key, the download ends with `onError`
                        // and nothing is written.
                        editor = diskCache.edit(key);
                        if (editor == null) {
                            listener.onError("editor open fail, key is " + String.valueOf(key));
                            return;
                        }

                        // One output stream serves every attempt, so bytes from a resumed request
                        // append to those already written.
                        os = editor.newOutputStream();
                        // Each pass makes one request. A redirect starts the next pass at once,
                        // and an interrupted read loops again with a Range header. The loop ends
                        // only with `complete` set or an exception thrown.
                        while (!complete) {
                            connection = (HttpURLConnection) u.openConnection();
                            connection.setDoInput(true);
                            // The read timeout is ten minutes; the connect timeout is one minute.
                            connection.setReadTimeout(600000);   // millis
                            connection.setConnectTimeout(60000); // millis
                            connection.setRequestMethod("GET");
                            connection.setRequestProperty("User-Agent", userAgent);
                            connection.setRequestProperty("Connection", "keep-alive");
                            connection.setRequestProperty("Pragma", "no-cache");

                            // The size is known only after a response has been accepted, so a
                            // Range header is sent only on a resumed attempt. For example, a
                            // 200000-byte file cut off after 81920 bytes asks for
                            // "bytes=81920-200000".
                            if (fileExpectedSize > 0) {
                                String range = "bytes=" + total + "-" + fileExpectedSize;
                                new StringBuilder("retryDownload :").
                                        append(u).append(", range config: ").append(range);
                                connection.setRequestProperty("Range", range);
                            }

                            int responseCode = connection.getResponseCode();

                            //链接响应正常
                            switch (responseCode) {
                                case 200:
                                    // A resume answered with the whole body starts the entry
                                    // over, so it is not appended to the bytes already written.
                                    if (total > 0) {
                                        closeQuietly(os);
                                        os = editor.newOutputStream();
                                        total = 0;
                                    }
                                // A 206 partial response keeps appending from `total`; a 200 falls
                                // through to here after any restart above.
                                case 206:
                                    break;
                                // Follows the Location header whatever the redirect's content
                                // type. The tenth redirect throws, so at most nine are followed.
                                case 301:
                                case 302:
                                case 303:
                                case 307:
                                    String locationUrl = connection.getHeaderField("Location");
                                    connection.disconnect();
                                    u = new URL(locationUrl);
                                    if (++redirectCount >= 10) {
                                        throw new RuntimeException("too many http jumps! " + u);
                                    }
                                    continue;
                                // Any other status, such as 304, 404 or 500, throws, and the outer
                                // catch aborts the entry.
                                default:
                                    throw new RuntimeException("connect error, response code is " + responseCode);
                            }

                            // To pass, the Content-Type must be present, must not contain "text"
                            // or "json" (case-sensitive), and must contain "video" ignoring case.
                            // "video/mp4" passes, while "application/octet-stream" and a missing
                            // header both throw.
                            String contentType = connection.getHeaderField("Content-Type");
                            /** prevent html block specially **/
                            if (!TextUtils.isEmpty(contentType)
                                    && !contentType.contains("text") && !contentType.contains("json")) {
                                if (!TextUtils.isEmpty("video")
                                        && !contentType.toLowerCase().contains("video")) {
                                    throw new RuntimeException("contentType is :" + contentType
                                            + ", didn't include " + "video" + ", url is " + u);
                                }
                            } else {
                                throw new RuntimeException("contentType is :" + contentType
                                        + ", obviously not a file, url is " + u);
                            }

                            try {
                                // The size is kept from the first response, because a later 206
                                // reports only the length of the remaining range.
                                if (fileExpectedSize <= 0) {
                                    //获取要下载文件的大小
                                    fileExpectedSize = connection.getContentLength();
                                }

                                //判断下载文件大小是否正常
                                if (fileExpectedSize > 52428800L) {
                                    throw new RuntimeException("file too large, size is :" + fileExpectedSize + ", url is " + u);
                                }

                                if (50000 > fileExpectedSize) {
                                    throw new RuntimeException("file too small, size is :" + fileExpectedSize + ", url is " + u);
                                }
                                is = connection.getInputStream();
                                final int BUFFER_SIZE = 4096;
                                byte[] buffer = new byte[BUFFER_SIZE];
                                // Counting starts at the resumed offset, so progress covers the
                                // whole file; 100000 of 200000 bytes reads as 50.
                                int received = total;
                                boolean interrupted = false;
                                int len = 0;
                                while (true) {
                                    try {
                                        if ((len = is.read(buffer)) > 0) {
                                            os.write(buffer, 0, len);
                                            received += len;
                                            // The multiply is done in long because received × 100
                                            // can reach about 5.2e9, which exceeds the int range.
                                            int progress = (int) (received * 100L / fileExpectedSize);
                                            //步进0 ，-》1最小振幅
                                            if ((progress - lastProgress) > minStep) {

                                                lastProgress = progress;

                                                if (listener != null) {
                                                    listener.onProgress(progress);
                                                }

                                                if (progress % 10 == 0) {
                                                    new StringBuilder("file download progress:").
                                                            append(progress).append(",").
                                                            append("url:--->").append(u.toString());
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    } catch (ProtocolException ex) {
                                        new StringBuilder("download is interrupted").append(
                                                " by ProtocolException msg is :").
                                                append(ex.getMessage());
                                        interrupted = true;
                                        break;
                                    }
                                }

                                //没有捕获到协议异常才被认定为正常
                                if (!interrupted) {
                                    // Commits the entry: if the editor recorded errors, the entry
                                    // is completed as failed and removed; otherwise it is
                                    // completed as successful. The cache is then flushed and the
                                    // expected size is reported.
                                    os.flush();

                                    if (editor.hasErrors) {
                                        editor.owner.complete(editor, false);
                                        editor.owner.remove(editor.entry.key);
                                    } else {
                                        editor.owner.complete(editor, true);
                                    }
                                    editor.committed = true;

                                    diskCache.flush();
                                    new StringBuilder("complete for ").
                                            append(u).
                                            append("\n key--->").
                                            append(key);
                                    if (listener != null) {
                                        listener.onComplete(key, fileExpectedSize, false);
                                    }
                                    complete = true;
                                } else {
                                    //出现了重传现象
                                    connection.disconnect();
                                    closeQuietly(is);
                                    total = received;
                                    if (++interruptCount >= 4) {
                                        throw new RuntimeException("too many interruption, to many retries!");
                                    }
                                }
                            } catch (Exception ex) {
                                // drop the partly written entry
                                editor.abort();
                                // Rethrows so the outer catch wraps the error and the listener
                                // receives it.
                                throw ex;
                            }
                        }
                    } catch (Exception ex) {
                        // frees the entry for a later download of the url
                        if (editor != null) {
                            editor.abort();
                        }
                        // Wraps the failure with the class name of the original exception, which
                        // is kept as the cause.
                        throw new RuntimeException("error in downloading :" + ex.getClass().getName(), ex);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        closeQuietly(is, os);
                    }
                } catch (Exception ex) {
                    // Every failure, including a URL that cannot be parsed, reaches the listener
                    // here.
                    listener.onError(ex);
                }
            }
        });
    }

    /**
     * Null entries are skipped and any exception from a close is swallowed.
     */
    private static void closeQuietly(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (null != closeable) {
                    closeable.close();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the MD5 key only when the cache currently holds an entry for it. It returns null
     * when the cache is not set up, on a miss, or on an error.
     */
    public final String findKey(String url) {
        if (isUnavailable()) {
            return null;
        }
        String key;
        try {
            key = md5(url);
            if (diskCache.get(key) != null) {
                return key;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first file of the entry's snapshot. It returns null for an empty key, a miss, an
     * error, or a cache that is not set up.
     */
    public final File getCacheFile(String key) {
        if (isUnavailable()) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            DiskCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                return snapshot.files[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
