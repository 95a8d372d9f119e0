/*
 * Service that keeps at most one current OkHttp WebSocket, connected to the address in
 * WebSocketSetting. onStartCommand connects only when there is no socket or the configured address
 * has changed. When the setting asks for it, it also registers a connectivity receiver once.
 * OkHttp callbacks arrive on OkHttp's threads and are posted to the main looper, where state
 * events are checked against mWebSocket. That check stops a replaced socket from clearing or
 * reporting on the current one. The dispatcher in WebSocketSetting must be set before the first
 * event, since the posted code calls it without a null check.
 */
package com.raldeza.websocket.model;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.raldeza.websocket.entity.ResponseDelivery;
import com.raldeza.websocket.entity.TextResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket 服务：连接 WebSocketSetting 的地址，事件在主线程交给设置的分发器
 */
public class WebSocketService extends Service {

    /** 正常关闭 */
    private static final int CLOSE_NORMAL = 1000;

    /**
     * Every callback is posted through this handler, which keeps mWebSocket on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Given to the dispatcher with each event; this service does not add listeners to it.
     */
    private final ResponseDelivery mDelivery = new ResponseDelivery();
    /**
     * One client serves every reconnect, so all connections share its pool and threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    /** 当前连接，断开或失败后为 null；只在主线程读写 */
    private WebSocket mWebSocket;
    /**
     * Address of the last connect attempt, compared with the setting to detect a change.
     */
    private String mConnectUrl;
    /**
     * Non-null means the receiver is registered; this keeps it to one registration per service
     * instance until onDestroy.
     */
    private NetworkChangedReceiver mNetworkReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 没有连接或地址变了才连接，同一地址保持原连接
        if (mWebSocket == null || !TextUtils.equals(WebSocketSetting.getConnectUrl(), mConnectUrl)) {
            reconnect();
        }
        if (WebSocketSetting.isReconnectWithNetworkChanged() && mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkChangedReceiver(this);
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // 设置只在内存里，进程被杀后没有地址，所以不让系统重启服务
        return START_NOT_STICKY;
    }

    /**
     * 关闭当前连接（如有），重新连接设置的地址
     */
    public void reconnect() {
        if (mWebSocket != null) {
            // The old socket is closed but keeps its listener; once mWebSocket points at the new
            // socket, the old socket's late state events fail the identity check.
            mWebSocket.close(CLOSE_NORMAL, null);
        }
        mConnectUrl = WebSocketSetting.getConnectUrl();
        // A null or malformed address makes url throw, so the address must be set before the
        // service is started.
        Request request = new Request.Builder().url(mConnectUrl).build();
        // newWebSocket returns at once and connects in the background; the result arrives through
        // ConnectListener.
        mWebSocket = mClient.newWebSocket(request, new ConnectListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        if (mWebSocket != null) {
            // After mWebSocket is set to null, the closed socket's onClosed no longer matches, so
            // no disconnect event is sent after destruction.
            mWebSocket.close(CLOSE_NORMAL, null);
            mWebSocket = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null means clients cannot bind to it.
        return null;
    }

    /**
     * OkHttp 在自己的线程回调，这里转到主线程再分发。
     * 已被替换或关闭的旧连接的状态事件不再分发，它收到的消息照常分发。
     */
    private class ConnectListener extends WebSocketListener {

        @Override
        public void onOpen(final WebSocket webSocket, Response response) {
            mMainHandler.post(() -> {
                if (webSocket == mWebSocket) {
                    WebSocketSetting.getResponseProcessDelivery().onConnected(mDelivery);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            // Each message gets its own TextResponse that holds the raw text.
            mMainHandler.post(() -> WebSocketSetting.getResponseProcessDelivery()
                    .onMessageResponse(new TextResponse(text), mDelivery));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // 对方要关闭时回一个关闭帧，之后才会回调 onClosed
            webSocket.close(CLOSE_NORMAL, null);
        }

        @Override
        public void onClosed(final WebSocket webSocket, int code, String reason) {
            mMainHandler.post(() -> {
                if (webSocket == mWebSocket) {
                    // mWebSocket is cleared before dispatch, so a listener that starts the service
                    // again finds no connection and reconnects.
                    mWebSocket = null;
                    WebSocketSetting.getResponseProcessDelivery().onDisconnected(mDelivery);
                }
            });
        }

        @Override
        public void onFailure(final WebSocket webSocket, final Throwable t, Response response) {
            mMainHandler.post(() -> {
                if (webSocket == mWebSocket) {
                    // Nothing here retries after a failure; a later onStartCommand finds
                    // mWebSocket null and connects again.
                    mWebSocket = null;
                    WebSocketSetting.getResponseProcessDelivery().onConnectError(t, mDelivery);
                }
            });
        }
    }
}
