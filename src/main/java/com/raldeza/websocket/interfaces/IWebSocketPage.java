/*
 * Page-side socket contract: the SocketListener callbacks plus a service-bound notice, reconnect
 * and text sending.
 */
package com.raldeza.websocket.interfaces;

public interface IWebSocketPage extends SocketListener {

    void onServiceBindSuccess();

    /**
     * 重新连接
     */
    void reconnect();

    /**
     * 发送文本
     *
     * @param text
     */
    void sendText(String text);
}
