package com.foxit.sdk.pdf.annots;

import com.foxit.sdk.common.fxcrt.RectF;

/**
 * Stand-in for the commercial PDF renderer's annotation: the rectangle of an annotation found on a
 * page, or an empty annotation (null rectangle) when nothing was found.
 */
public class Annot {
    private final RectF rect;

    public Annot(RectF rect) {
        this.rect = rect;
    }

    public boolean isEmpty() {
        return rect == null;
    }

    public RectF getRect() {
        return rect;
    }
}
