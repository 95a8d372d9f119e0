package com.raldeza.gcable_ln.model.utils;

/**
 * Not a decoder. The strings passed in are hidden credentials whose real decryption is not part of
 * this project: decrypt hands its input back unchanged.
 */
public class DesUtils {

    public static String decrypt(String data, String key) {
        return data;
    }
}
