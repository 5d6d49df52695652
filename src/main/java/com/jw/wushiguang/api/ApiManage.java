package com.jw.wushiguang.api;

import com.jw.wushiguang.app.UrlValue;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the one {@link ApiService}. Its base URL is the system property {@code wushiguang.server}
 * (for instance {@code http://127.0.0.1:8686/app/}), or {@link UrlValue#URL} where it is not set.
 */
public class ApiManage {
    public static final String SERVER_PROPERTY = "wushiguang.server";

    private static ApiManage instance;
    private final ApiService apiService;

    private ApiManage() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static String baseUrl() {
        return System.getProperty(SERVER_PROPERTY, UrlValue.URL);
    }

    public static synchronized ApiManage getInstence() {
        if (instance == null) {
            instance = new ApiManage();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
