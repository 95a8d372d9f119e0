/*
 * Builds a Retrofit ApiService bound to a URL the caller chooses, using a client with 10 second
 * timeouts. The two-argument getInstance builds the client, cache and service. The one-argument
 * form only returns the current instance, or makes an empty one. Unlike ApiHelper, this client has
 * no HttpTimeoutInterceptor, so a timeout here does not trigger re-authentication.
 */
package com.raldeza.gcable_ln.model.request;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description：网络访问工具
 */
public class InOutSideHelper {

    /**
     * 1000 * 10 = 10,000 ms, which is a 10 second connect timeout.
     */
    public static final int CONNECT_TIME_OUT = 1000 * 10;

    public static final int READ_TIME_OUT = 1000 * 10;

    /**
     * ApiService Member Variables
     */
    private ApiService mApiService;

    /**
     * ApiHelper Member Variables
     */
    private static InOutSideHelper sApiHelper;

    private Context mContext;

    /**
     * If no instance exists yet, this creates one with the empty constructor. That instance has no
     * client or service, so getApiService returns null until the two-argument overload replaces
     * it.
     */
    public static InOutSideHelper getInstance(Context context) {
        if (null == sApiHelper) {
            synchronized (InOutSideHelper.class) {
                if (null == sApiHelper) {
                    sApiHelper = new InOutSideHelper(context);
                }
            }
        }
        return sApiHelper;
    }

    /**
     * Each call replaces the shared instance, without locking, with a new client and Retrofit for
     * the given URL. If the URL has a path that does not end in "/", Retrofit's baseUrl throws
     * IllegalArgumentException.
     */
    public static InOutSideHelper getInstance(Context context, String url) {
        sApiHelper = new InOutSideHelper(context, url);
        return sApiHelper;
    }

    public OkHttpClient okHttpClient;

    /**
     * Sets no fields, so mContext, okHttpClient and mApiService all stay null.
     */
    private InOutSideHelper(Context context) {
    }

    private InOutSideHelper(Context context, String url) {

        mContext = context;

        // The logger discards every message, so nothing from this client reaches logcat even
        // though the level is BODY.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 不输出日志
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        RewriteCacheControlInterceptor mRewriteCacheControlInterceptor = new RewriteCacheControlInterceptor(mContext);
        //设置缓存路径
        File httpCacheDirectory = new File(context.getApplicationContext().getCacheDir(), "cache");
        //设置缓存文件的大小
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);
        // Same cache directory and size as ApiHelper. Only the timeouts differ, and the timeout
        // interceptor is not added.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(mRewriteCacheControlInterceptor)
                .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                .addInterceptor(interceptor)
                .cache(cache)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        mApiService = retrofit.create(ApiService.class);
    }

    /**
     * Returns null for an instance made by the one-argument getInstance.
     */
    public ApiService getApiService() {
        return mApiService;
    }

}
