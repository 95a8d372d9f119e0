/*
 * Event for one pushed message, made only through create because the constructor is private. mType
 * is stored, but it has no getter, so readers get only getData.
 */
package com.raldeza.gcable_ln.model.event;

import com.raldeza.websocket.model.IEvent;

/**
 * WebSocket推送的消息事件，data为推送的原始文本
 */
public class MessageEvent implements IEvent {
    private int mType;
    private String mData;

    public static MessageEvent create(int type, String data) {
        return new MessageEvent(type, data);
    }

    private MessageEvent(int type, String data) {
        this.mType = type;
        this.mData = data;
    }

    public String getData() {
        return mData;
    }
}
