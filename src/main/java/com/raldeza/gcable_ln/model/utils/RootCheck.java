/*
 * Reports root when an su binary exists at any of six fixed paths, and stops at the first one
 * found; su at any other path is not seen.
 */
package com.raldeza.gcable_ln.model.utils;

import java.io.File;

/**
 * 检查设备是否已ROOT：系统目录下是否有su
 */
public class RootCheck {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su",
            "/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
