/*
 * Holds one process-wide RxJava PublishSubject used as an event bus for IEvent objects, created
 * lazily on first getEventBus call under a private lock.
 */
package com.raldeza.websocket.model;

import io.reactivex.subjects.PublishSubject;

public class AppHolder {

    private static PublishSubject<IEvent> sEventBus;

    private static final Object RX_LOCK_OBJ = new Object();

    public static PublishSubject<IEvent> getEventBus() {
        if (sEventBus == null) {
            synchronized (RX_LOCK_OBJ) {
                if (sEventBus == null) {
                    sEventBus = PublishSubject.create();
                }
            }
        }
        return sEventBus;
    }
}
