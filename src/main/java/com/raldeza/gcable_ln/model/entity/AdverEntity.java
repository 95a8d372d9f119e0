/*
 * Ad response: the base status and msg plus the datas list, read-only.
 */
package com.raldeza.gcable_ln.model.entity;

import java.util.List;

/**
 * 广告信息，datas为广告图片地址
 */
public class AdverEntity extends BaseResponseEntity {
    private List<String> datas;

    public List<String> getDatas() {
        return datas;
    }
}
