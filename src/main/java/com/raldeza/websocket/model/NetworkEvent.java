package com.raldeza.websocket.model;

public class NetworkEvent implements IEvent {

    /**
     * 网络断开
     */
    public final static int NO_NETWORK = 1;

    /**
     * 网络正常
     */
    public final static int NETWORK_NORMAL = 2;

    /**
     * Events are built only here; type is stored as given, with no check against NO_NETWORK or
     * NETWORK_NORMAL.
     */
    public static NetworkEvent create(int type) {
        return new NetworkEvent(type);
    }

    private NetworkEvent(int mType) {
        this.mType = mType;
    }

    public int getType() {
        return mType;
    }

    /** 网络状态 */
    private int mType;
}
