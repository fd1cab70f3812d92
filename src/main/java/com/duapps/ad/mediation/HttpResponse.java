/*
 * Holds one completed HTTP response as a status code, the whole body as bytes, and the header map,
 * all in public mutable fields.
 */
package com.duapps.ad.mediation;

import java.util.List;
import java.util.Map;

/**
 * 响应数据实体类
 */
public final class HttpResponse {

    public int statusCode;

    public byte[] body;

    public Map<String, List<String>> headers;

    public HttpResponse(int statusCode, byte[] body, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }
}
