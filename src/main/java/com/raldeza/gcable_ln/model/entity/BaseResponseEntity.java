/*
 * Common response body with status and msg and getters only; subclasses add their own payload
 * fields.
 */
package com.raldeza.gcable_ln.model.entity;

/**
 * 接口返回的基础数据，status为"0"表示成功
 */
public class BaseResponseEntity {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
