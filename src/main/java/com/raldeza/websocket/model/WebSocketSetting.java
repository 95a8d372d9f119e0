/*
 * Process-wide static settings that WebSocketService reads: the address when it connects, the
 * dispatcher on each event, and the reconnect flag on each start command. The values live only in
 * memory, are not synchronized and are lost when the process dies. A changed address takes effect
 * on the next start command.
 */
package com.raldeza.websocket.model;

import com.raldeza.websocket.interfaces.IResponseDispatcher;

/**
 * WebSocketService 的设置，启动服务前设置好
 */
public class WebSocketSetting {

    /** 连接地址 */
    private static String sConnectUrl;

    /** 返回数据的分发处理 */
    private static IResponseDispatcher sResponseDispatcher;

    /** 网络变化后是否自动重连 */
    private static boolean sReconnectWithNetworkChanged;

    public static String getConnectUrl() {
        return sConnectUrl;
    }

    public static void setConnectUrl(String connectUrl) {
        sConnectUrl = connectUrl;
    }

    public static IResponseDispatcher getResponseProcessDelivery() {
        return sResponseDispatcher;
    }

    public static void setResponseProcessDelivery(IResponseDispatcher dispatcher) {
        sResponseDispatcher = dispatcher;
    }

    public static boolean isReconnectWithNetworkChanged() {
        return sReconnectWithNetworkChanged;
    }

    public static void setReconnectWithNetworkChanged(boolean reconnect) {
        sReconnectWithNetworkChanged = reconnect;
    }
}
