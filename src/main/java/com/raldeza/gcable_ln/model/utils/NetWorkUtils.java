/*
 * Reads the connection state and picks the server addresses. getUrl and getWebsocketUrl choose in
 * the same order. A saved server_url comes first. Otherwise the environment preference value
 * outside_environment selects the outside address, and anything else selects the inside one.
 */
package com.raldeza.gcable_ln.model.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.raldeza.gcable_ln.model.request.ApiHelper;

/**
 * 网络状态和服务器地址
 */
public class NetWorkUtils {

    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 服务器地址：设置了server_url时用它，否则按内外网环境取正式地址
     */
    public static String getUrl(Context context) {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        String serverUrl = preferenceUtil.getString("server_url");
        if (!TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        // Any other value, including none, selects the inside address.
        if (TextUtils.equals(preferenceUtil.getString("environment"), "outside_environment")) {
            return ApiHelper.OFFICIAL_OUTSIDE_URL;
        }
        return ApiHelper.OFFICIAL_INSIDE_URL;
    }

    /**
     * WebSocket地址，与getUrl同一服务器，以"/"结尾，后面接安卓标识
     */
    public static String getWebsocketUrl(Context context) {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        String serverUrl = preferenceUtil.getString("server_url");
        if (!TextUtils.isEmpty(serverUrl)) {
            // The anchored ^http changes only the leading scheme, so http becomes ws and https
            // becomes wss, and then the socket path is appended.
            return serverUrl.replaceFirst("^http", "ws") + "/lnws/websocket/";
        }
        if (TextUtils.equals(preferenceUtil.getString("environment"), "outside_environment")) {
            return ApiHelper.WEBSOCKET_OUTSIDE_URL;
        }
        return ApiHelper.WEBSOCKET_INSIDE_URL;
    }
}
