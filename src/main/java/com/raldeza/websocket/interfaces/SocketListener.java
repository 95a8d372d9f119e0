/*
 * Callbacks for socket connect errors, connect and disconnect, incoming message responses and
 * failed sends; they carry no delivery argument.
 */
package com.raldeza.websocket.interfaces;

import com.raldeza.websocket.entity.ErrorResponse;
import com.raldeza.websocket.entity.Response;

public interface SocketListener {

    /**
     * 分发连接错误
     */
    void onConnectError(Throwable ex);

    /**
     * 连接成功
     */
    void onConnected();

    /**
     * 断开连接
     */
    void onDisconnected();

    /**
     * 抛送一个消息响应，这里可以解析成你想要的对象
     */
    void onMessageResponse(Response text);


    /**
     * 发送消息失败
     */
    void onSendMessageError(ErrorResponse response);
}
