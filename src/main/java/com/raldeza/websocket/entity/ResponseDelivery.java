/*
 * Fan-out SocketListener: each callback walks the registered listeners in the order they were
 * added and calls the same method on each. A listener added twice is called twice. Listeners must
 * not be added or removed from inside a callback, because the for-each loop would throw
 * ConcurrentModificationException.
 */
package com.raldeza.websocket.entity;

import com.raldeza.websocket.interfaces.SocketListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把每个事件转发给注册在这里的所有 SocketListener（都在主线程调用）
 */
public class ResponseDelivery implements SocketListener {

    private final List<SocketListener> mListeners = new ArrayList<>();

    public void addListener(SocketListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(SocketListener listener) {
        // remove drops only the first matching entry.
        mListeners.remove(listener);
    }

    @Override
    public void onConnectError(Throwable ex) {
        for (SocketListener listener : mListeners) {
            listener.onConnectError(ex);
        }
    }

    @Override
    public void onConnected() {
        for (SocketListener listener : mListeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        for (SocketListener listener : mListeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onMessageResponse(Response text) {
        for (SocketListener listener : mListeners) {
            listener.onMessageResponse(text);
        }
    }

    @Override
    public void onSendMessageError(ErrorResponse response) {
        for (SocketListener listener : mListeners) {
            listener.onSendMessageError(response);
        }
    }
}
