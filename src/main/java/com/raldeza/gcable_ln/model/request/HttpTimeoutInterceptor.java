/*
 * An OkHttp interceptor that lets requests through unchanged and rethrows every failure. When the
 * failure is a SocketTimeoutException, it first logs out of the SFMobileSecuritySDK session. It
 * then starts password authentication with a user name and password that it decrypts from string
 * resources using DesUtils and KEY.
 */
package com.raldeza.gcable_ln.model.request;

import static com.raldeza.gcable_ln.model.constant.AttributeConstant.KEY;

import android.util.Log;

import com.raldeza.gcable_ln.AppApplication;
import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.utils.DesUtils;
import com.sangfor.sdk.SFMobileSecuritySDK;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        try {
            return chain.proceed(request);
        } catch (Exception e) {
            // Other exceptions skip re-authentication and are rethrown as they are.
            if (e instanceof SocketTimeoutException) {
                //发生超时错误
                try {
                    SFMobileSecuritySDK.getInstance().logout();
                    SFMobileSecuritySDK.getInstance().startPasswordAuth(
                            "https://203.0.113.5/",
                            DesUtils.decrypt(AppApplication.context.getString(R.string.v_name), KEY),
                            DesUtils.decrypt(AppApplication.context.getString(R.string.v_pwd), KEY)
                    );
                } catch (Exception e1) {
                    // If logout, decryption or authentication throws, that error replaces the
                    // timeout as the exception the caller receives.
                    throw new RuntimeException(e1);
                }

                Log.e("HttpTimeoutInterceptor", "网络超时");
            }
            // Rethrows the original timeout after re-authentication has been started.
            throw e;
        }
    }
}
