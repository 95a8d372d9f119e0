/*
 * Reacts to connectivity-change broadcasts by publishing a NetworkEvent on the AppHolder bus that
 * says whether a network is up. When a connection is up and a WebSocketService was supplied, it
 * also asks that service to reconnect.
 */
package com.raldeza.websocket.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络broadcast
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    private final static String LOGTAG = "xjw";
    private WebSocketService socketService;
    /**
     * With this constructor socketService stays null, so the receiver only publishes events and
     * never triggers a reconnect.
     */
    public NetworkChangedReceiver(){}
    public NetworkChangedReceiver(WebSocketService socketService){

        this.socketService = socketService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            //如果相等的话就说明网络状态发生了变化
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the system service the state is unknown, so neither an event nor a reconnect
            // is issued.
            if (connectivityManager == null) {
                return;
            }

            // A null result means no active network and is handled like a disconnect, publishing
            // NO_NETWORK below.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    // Wifi and mobile both publish NETWORK_NORMAL; any other connected type
                    // publishes no event but still reconnects below.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        //wifi 连接
                        AppHolder.getEventBus().onNext(NetworkEvent.create(NetworkEvent.NETWORK_NORMAL));
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                        //需根据具体情况更新
                        AppHolder.getEventBus().onNext(NetworkEvent.create(NetworkEvent.NETWORK_NORMAL));
                    }
                    /*网络连接成功重新连接*/
                    if(socketService!=null)
                    {
                        // Runs on every connected broadcast, repeated ones included, and for any
                        // connected network type, even those that published no event.
                        socketService.reconnect();
                    }
                } else {
                    // An active network that is not connected yet publishes NO_NETWORK and skips
                    // the reconnect.
                    AppHolder.getEventBus().onNext(NetworkEvent.create(NetworkEvent.NO_NETWORK));
                }
            } else {
                AppHolder.getEventBus().onNext(NetworkEvent.create(NetworkEvent.NO_NETWORK));
            }
        }

    }

}
