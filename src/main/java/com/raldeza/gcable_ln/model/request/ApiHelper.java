/*
 * Lazily builds one shared instance holding two OkHttp clients and their Retrofit ApiService
 * proxies. Both clients use the same interceptors, the same 100 MB cache and the base URL from
 * NetWorkUtils.getUrl. They differ only in timeouts: 60 seconds for getApiService and 10 seconds
 * for getApiService2.
 */
package com.raldeza.gcable_ln.model.request;

import android.content.Context;
import android.util.Log;

import com.raldeza.gcable_ln.model.utils.NetWorkUtils;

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
public class ApiHelper {

    /**
     * 1000 * 60 = 60,000 ms, which is the 60 second read and connect timeout of the first client.
     */
    public static final int CONNECT_TIME_OUT = 1000 * 60;

    public static final int READ_TIME_OUT = 1000 * 60;

    public static final String OFFICIAL_INSIDE_URL = "http://203.0.113.1:18080";
    public static final String OFFICIAL_OUTSIDE_URL = "http://203.0.113.2:8000";

    public static final String WEBSOCKET_INSIDE_URL = "ws://203.0.113.3:18080/lnws/websocket/";
    public static final String WEBSOCKET_OUTSIDE_URL = "ws://203.0.113.4:8000/lnws/websocket/";

    /**
     * ApiService Member Variables
     */
    private ApiService mApiService;

    /**
     * ApiService2 Member Variables,联系超时10S
     */
    public OkHttpClient okHttpClient2;
    private ApiService mApiService2;
    public OkHttpClient okHttpClient;

    /**
     * ApiHelper Member Variables
     */
    private static ApiHelper sApiHelper;

    private Context mContext;

    /**
     * Double-checked locking builds the instance once. The context passed on later calls is
     * ignored.
     */
    public static ApiHelper getInstance(Context context) {
        if (null == sApiHelper) {
            synchronized (ApiHelper.class) {
                if (null == sApiHelper) {
                    sApiHelper = new ApiHelper(context);
                }
            }
        }
        return sApiHelper;
    }

    private ApiHelper(Context context) {

        mContext = context;

        // At BODY level, full request and response bodies go to logcat under the tag "raldeza".
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("raldeza", "OkHttp====Message:" + message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // One instance is registered both as an application interceptor and as a network
        // interceptor. It therefore runs once around the whole call, including cache hits, and
        // again around the real network exchange.
        RewriteCacheControlInterceptor mRewriteCacheControlInterceptor = new RewriteCacheControlInterceptor(mContext);
        //设置缓存路径
        File httpCacheDirectory = new File(context.getApplicationContext().getCacheDir(), "cache");
        //设置缓存文件的大小
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);
        // Application interceptors run in the order they are added. HttpTimeoutInterceptor comes
        // last, so it is closest to the network and catches a SocketTimeoutException before the
        // logging interceptor sees it.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(mRewriteCacheControlInterceptor)
                .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                .addInterceptor(interceptor)
                .addInterceptor(new HttpTimeoutInterceptor())
                .cache(cache)
                .build();

        // The base URL is read once, when the instance is created. Because the instance is shared,
        // a later change in the network does not change the URL these services use.
        String baseUrl = NetWorkUtils.getUrl(context);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        mApiService = retrofit.create(ApiService.class);

        //超时10S的客户端
        okHttpClient2 = new OkHttpClient.Builder()
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(mRewriteCacheControlInterceptor)
                .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                .addInterceptor(interceptor)
                .addInterceptor(new HttpTimeoutInterceptor())
                .cache(cache)
                .build();
        NetWorkUtils.getUrl(context);
        // Same setup as the first Retrofit except for the 10 second client.
        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient2)
                .build();

        mApiService2 = retrofit2.create(ApiService.class);
    }

    /**
     * Calls made through this service wait up to 60 seconds.
     */
    public ApiService getApiService() {
        return mApiService;
    }

    /**
     * Calls made through this service wait up to 10 seconds.
     */
    public ApiService getApiService2() {
        return mApiService2;
    }

}
