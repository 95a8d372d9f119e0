/*
 * Value object for a failed send. errorCode and cause are set once in the constructor, and
 * description stays null until setDescription is called.
 */
package com.raldeza.websocket.entity;

/**
 * 发送消息失败的信息：错误码、描述（由分发器按错误码填写）和原因
 */
public class ErrorResponse {

    private int errorCode;
    private String description;
    private Throwable cause;

    public ErrorResponse(int errorCode, Throwable cause) {
        this.errorCode = errorCode;
        this.cause = cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Throwable getCause() {
        return cause;
    }
}
