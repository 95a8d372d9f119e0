/*
 * Reports whether an image save succeeded, together with the saved path.
 */
package com.raldeza.gcable_ln.model.event;

public interface ISaveImageCallback {
    void saveImageResult(boolean result, String path);
}
