/*
 * Integer codes for socket actions: connect, disconnect, quit, send message and receive message.
 */
package com.raldeza.websocket.entity;

public class MessageType {

    public static final int CONNECT = 0;

    public static final int DISCONNECT = 1;

    public static final int QUIT = 2;


    public static final int SEND_MESSAGE = 3;

    public static final int RECEIVE_MESSAGE = 4;
}
