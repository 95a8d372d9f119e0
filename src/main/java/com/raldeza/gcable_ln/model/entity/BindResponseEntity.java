/*
 * Bind response: the base status and msg plus pcUid, all read-only.
 */
package com.raldeza.gcable_ln.model.entity;

/**
 * 绑定信息，pcUid为绑定的坐席标识
 */
public class BindResponseEntity extends BaseResponseEntity {
    private String pcUid;

    public String getPcUid() {
        return pcUid;
    }
}
