package com.raldeza.websocket.entity;

/**
 * Carries the raw response text and a typed entity T side by side.
 */
public interface Response<T> {

    /**
     * 获取响应对象
     */
    T getResponseEntity();

    /**
     * 设置响应对象
     * @param t
     */
    void setResponseEntity(T t);

    /**
     * 获取响应数据，通常是json string
     * @return
     */
    String getResponseText();

    /**
     * 设置响应数据
     * @param responseText
     */
    void setResponseText(String responseText);
}
