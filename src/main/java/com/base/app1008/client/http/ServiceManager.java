/*
 * Builds a single Retrofit-backed ApiService on first use and returns it on every later call.
 */
package com.base.app1008.client.http;

import com.base.app1008.client.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the one ApiService. The base URL is the system property "base_url" when it is set, else BuildConfig.BASE_URL.
 */
public class ServiceManager {
    private static ApiService apiService;

    /**
     * Synchronized so that two first callers on different threads cannot each build a client. The
     * base URL is read only on the first call, so setting base_url afterwards has no effect.
     * Scalars is registered before Gson, so String bodies are handled as plain text and other
     * types go to Gson.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(System.getProperty("base_url", BuildConfig.BASE_URL))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
