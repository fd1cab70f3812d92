/*
 * Declares six POST endpoints relative to the Retrofit base URL. Each takes a header map and a
 * prebuilt request body and returns the raw response text as a Call of String.
 */
package com.ralnetor.ad.openapi.net;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * These paths have no leading slash, so Retrofit resolves them against the base URL's path
     * rather than the host root.
     */
    @POST("register")
    Call<String> register(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST("bind")
    Call<String> bind(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST("device/activate")
    Call<String> activate(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST("channel")
    Call<String> channel(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST("sdk/info")
    Call<String> sdkInfo(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST("ad/report")
    Call<String> adReport(@HeaderMap Map<String, Object> headers, @Body RequestBody body);
}
