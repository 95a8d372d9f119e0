package com.raldeza.websocket.model;

/**
 * EventBus 事件标识
 */
public interface IEvent {
}
