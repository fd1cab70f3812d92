/*
 * Performs one blocking HTTP or HTTPS request built from the URL, method and header map given at
 * construction, and streams the response body into an OutputStream the caller supplies. downloadTo
 * opens and configures the connection and writes a body for POST. It then stores the status code,
 * content length and response headers in fields and copies the body in 4096-byte chunks, unzipping
 * it when the response is gzip-encoded. When opening the input stream fails, the error stream is
 * read instead, so the body of an HTTP error status is still copied and its status is left in
 * responseCode. Each call opens its own connection and disconnects it before returning.
 */
package com.duapps.ad.mediation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class HttpFetcher {

    /**
     * 请求头
     */
    private Map<String, List<String>> requestHeaders;

    /**
     * Filled by downloadTo from the connection's header fields, and null until a request has
     * reached its response phase.
     */
    public Map<String, List<String>> responseHeaders;

    /**
     * 请求连接
     */
    private URL url;

    /**
     * 请求类型
     */
    private String method;

    /**
     * Both timeouts are fixed at 30000 ms by the constructor and are not changed anywhere else in
     * this class.
     */
    private int connectTimeout;

    private int readTimeout;
    /**
     * body
     */
    private byte[] postBody;

    /**
     * 监听进度
     */
    private ProgressCallback progressCallback;

    /**
     * Stays -1 until downloadTo has read the status line, and is public so callers can check it
     * after the body has been written.
     */
    public int responseCode = -1;

    /**
     * Declared body length, or -1 when the server sends none; the copy loop ignores it and reads
     * until end of stream.
     */
    private long contentLength = -1;

    /**
     * Checked before each chunk is read; when true the loop stops and downloadTo returns the byte
     * count copied so far.
     */
    private boolean cancelled = false;
    /**
     * When set, supplies the stream that is gunzipped in place of the connection's own input
     * stream.
     */
    private InputStreamSource streamSource;
    private boolean followRedirects = true;


    /**
     * 获取Http数据
     *
     * @param url     URL路径
     * @param method  请求类型
     * @param headers 请求头
     */
    public HttpFetcher(String url, String method, Map<String, List<String>> headers)
            throws MalformedURLException {
        // Passes a null body, so a POST made through this constructor sends the URL's query string
        // as its body.
        this(url, method, headers, null);
    }

    private HttpFetcher(String url, String method, Map<String, List<String>> headers,
                        byte[] postBody) throws MalformedURLException {
        // new URL throws MalformedURLException for text it cannot parse, so construction fails
        // before any network access.
        this.url = new URL(url);
        this.method =
                method;
        this.requestHeaders = headers;
        this.postBody = postBody;

        connectTimeout = 30000;
        readTimeout = 30000;
    }

    /**
     * Returns the number of body bytes written to out, counted after any gzip decoding; out is
     * flushed but not closed and stays owned by the caller.
     */
    public final long downloadTo(OutputStream out) throws IOException {


        HttpURLConnection conn = null;
        // The scheme check only chooses the cast, and both connection types are configured the
        // same way below.
        if (this.url.toString().startsWith("https://")) {
            conn = (HttpsURLConnection) this.url.openConnection();
        } else {
            conn = (HttpURLConnection) this.url.openConnection();

        }
        conn.setInstanceFollowRedirects(this.followRedirects);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(method);

        // setRequestProperty replaces earlier values for the same key, so a header mapped to [a,
        // b] is sent only as b.
        if (this.requestHeaders != null && this.requestHeaders.size() > 0) {
            for (String key : requestHeaders.keySet()) {
                List<String> vals = requestHeaders.get(key);
                for (String v : vals) {
                    conn.setRequestProperty(key, v);
                }
            }
        }
        conn.setDoInput(true);
        // Only POST writes a request body; GET and HEAD go straight to reading the response.
        if (method.equals(Method.POST.name())) {
            conn.setDoOutput(true);
            PrintWriter writer = null;

            try {
                OutputStream os = conn.getOutputStream();
                if (null == postBody) {
                    writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
                    String content = url != null ? url.getQuery() : null;
                    writer.print(content);//param是键值对形式的字符串
                    writer.flush();
                } else {
                    os.write(postBody);
                    os.flush();
                }
            } finally {
                if (writer != null)
                    writer.close();
            }
        }

        // getResponseCode sends the request if it has not gone out yet, and blocks until the
        // status line arrives.
        this.responseCode = conn.getResponseCode();
        InputStream in;
        this.contentLength = conn.getContentLength();
        if (conn.getHeaderFields() != null) {
            this.responseHeaders = conn.getHeaderFields();
        }
        try {
            String encoding = conn.getContentEncoding();
            // contains rather than equals, so an encoding value such as x-gzip also takes the gzip
            // path.
            if (encoding != null && encoding.contains("gzip")) {
                InputStream stream = conn.getInputStream();
                if (streamSource != null) {
                    conn.getInputStream();
                    stream = streamSource.open();
                }
                in = new GZIPInputStream(stream);
            } else {
                in = conn.getInputStream();
            }
        } catch (IOException e) {
            in = conn.getErrorStream();
            // getErrorStream gives null when there is no error body, for example on a connection
            // failure rather than an HTTP error status; the IOException is then rethrown as an
            // unchecked exception that carries only its message.
            if (in == null) {
                throw new RuntimeException("Can't open error stream: " + e.getMessage());
            }
        }

        in = new BufferedInputStream(in);
        // Counts bytes as they are written to out, so for a gzip response this is the decompressed
        // size.
        long downloadedLength = 0;
        byte[] buffer = new byte[4096];
        int len = 0;
        try {
            // len starts at 0 so the loop runs at least once; a read of -1 ends it, and a read of
            // 0 simply loops again.
            while (!cancelled && len != -1) {
                len = in.read(buffer);
                if (len > 0) {
                    out.write(buffer, 0, len);
                    downloadedLength += len;
                }
            }
        } finally {
            // The stream is closed and the connection dropped even when out.write throws, while
            // the flush below runs only after a full copy.
            IoUtils.closeSilently(in);
            conn.disconnect();
        }
        out.flush();
        return downloadedLength;
    }

    /**
     * Names that the method string is compared against; of the three, only POST changes what
     * downloadTo does.
     */
    public enum Method {
        POST, GET, HEAD
    }

}
