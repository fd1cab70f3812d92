/*
 * Lazily creates one ApiService for the whole process, built by Retrofit with a base URL from a
 * string resource and a scalars converter that turns responses into plain strings. Callers reach
 * the service through getInstance().getService(). The holder is built once and reused afterwards.
 */
package com.ralnetor.ad.openapi.net;

import com.ralnetor.ad.openapi.BaseApplication;
import com.ralnetor.ad.openapi.R;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 后端接口, 地址取自 R.string.ad_api_base_url
 */
public class ApiHolder {
    /**
     * volatile makes sure other threads see the fully built holder once the double-checked lock
     * publishes it.
     */
    private static volatile ApiHolder instance;
    private final ApiService service;

    private ApiHolder() {
        // Retrofit rejects a base URL whose path does not end in '/', so the resource value must
        // end with one. It is read once, on the first getInstance call.
        service = new Retrofit.Builder()
                .baseUrl(BaseApplication.getContext().getString(R.string.ad_api_base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiHolder getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each building a holder.
        if (instance == null) {
            synchronized (ApiHolder.class) {
                if (instance == null) {
                    instance = new ApiHolder();
                }
            }
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
