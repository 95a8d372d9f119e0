/*
 * Callbacks that route socket events (connect errors, connect, disconnect, incoming responses and
 * failed sends) to an implementation; each call also receives a ResponseDelivery, unlike the
 * same-named SocketListener methods.
 */
package com.raldeza.websocket.interfaces;

import com.raldeza.websocket.entity.ErrorResponse;
import com.raldeza.websocket.entity.Response;
import com.raldeza.websocket.entity.ResponseDelivery;

public interface IResponseDispatcher {

    /**
     * 分发连接错误
     */
    void onConnectError(Throwable ex, ResponseDelivery delivery);

    /**
     * 连接成功
     */
    void onConnected(ResponseDelivery delivery);

    /**
     * 断开连接
     */
    void onDisconnected(ResponseDelivery delivery);

    /**
     * 抛送一个消息响应，这里可以解析成你想要的对象
     */
    void onMessageResponse(Response response, final ResponseDelivery delivery);

    /**
     * 发送消息失败
     */
    void onSendMessageError(ErrorResponse error, ResponseDelivery delivery);
}
