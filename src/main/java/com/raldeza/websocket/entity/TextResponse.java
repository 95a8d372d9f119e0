/*
 * Text message wrapper in which the entity starts out as the raw text. After construction the two
 * fields are separate, so a dispatcher can set the entity to another string while getResponseText
 * keeps the original.
 */
package com.raldeza.websocket.entity;

/**
 * 收到的文本消息，响应对象就是文本本身
 */
public class TextResponse implements Response<String> {

    private String responseText;
    private String responseEntity;

    public TextResponse(String responseText) {
        this.responseText = responseText;
        this.responseEntity = responseText;
    }

    @Override
    public String getResponseEntity() {
        return responseEntity;
    }

    @Override
    public void setResponseEntity(String responseEntity) {
        this.responseEntity = responseEntity;
    }

    @Override
    public String getResponseText() {
        return responseText;
    }

    @Override
    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }
}
