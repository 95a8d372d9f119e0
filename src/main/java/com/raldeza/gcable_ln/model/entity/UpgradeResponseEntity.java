/*
 * Upgrade check result with getters only. It does not extend BaseResponseEntity, so callers read
 * the outcome from result, with failReason beside it, instead of status. Being Serializable lets
 * it pass between components.
 */
package com.raldeza.gcable_ln.model.entity;

import java.io.Serializable;

/**
 * 升级信息，result为"success"时version、notes、url有效
 */
public class UpgradeResponseEntity implements Serializable {
    private String result;
    private String version;
    private String failReason;
    private String notes;
    private String url;

    public String getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getNotes() {
        return notes;
    }

    public String getUrl() {
        return url;
    }
}
