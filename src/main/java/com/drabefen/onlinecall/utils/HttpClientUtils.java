/*
 * Lazily created singleton that turns Retrofit interface classes into API objects. All APIs share
 * one OkHttpClient with 10-second connect and read timeouts, and each createApi call builds a
 * fresh Retrofit for its base URL with Gson conversion and RxJava 2 call adapters.
 */
package com.drabefen.onlinecall.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口工厂，所有接口共用一个 OkHttpClient
 */
public class HttpClientUtils {

    private final OkHttpClient okHttpClient;

    private HttpClientUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClientUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A new Retrofit is built on each call, so keep the returned API instead of calling again;
     * Retrofit rejects a base URL that has a path but no trailing slash.
     */
    public <T> T createApi(Class<T> clazz, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that step thread-safe.
     */
    private static class Holder {
        private static final HttpClientUtils INSTANCE = new HttpClientUtils();
    }
}
