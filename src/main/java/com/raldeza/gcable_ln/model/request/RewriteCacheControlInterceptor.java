package com.raldeza.gcable_ln.model.request;

import android.content.Context;

import com.raldeza.gcable_ln.model.utils.NetWorkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存策略：无网络时只从缓存取，有网络时每次都请求服务器
 */
public class RewriteCacheControlInterceptor implements Interceptor {
    /**
     * 无网络时缓存可用的时间：7天
     */
    private static final int MAX_STALE = 60 * 60 * 24 * 7;
    private Context mContext;

    public RewriteCacheControlInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean connected = NetWorkUtils.isNetConnected(mContext);
        if (!connected) {
            // FORCE_CACHE makes OkHttp answer only from its cache; when nothing is cached it
            // returns a 504 instead of going to the network.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        // MAX_STALE is 604800 seconds, so an offline response carries max-stale=604800 (7 days),
        // while an online one carries max-age=0 and goes stale at once.
        String cacheControl = connected ? "public, max-age=0" : "public, only-if-cached, max-stale=" + MAX_STALE;
        return response.newBuilder()
                .header("Cache-Control", cacheControl)
                .removeHeader("Pragma")
                .build();
    }
}
