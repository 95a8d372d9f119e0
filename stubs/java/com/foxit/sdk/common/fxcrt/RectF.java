package com.foxit.sdk.common.fxcrt;

/**
 * Stand-in for the commercial PDF renderer's rectangle: a rectangle in PDF user space (y grows
 * upward, so bottom < top).
 */
public class RectF {
    private final float left;
    private final float bottom;
    private final float right;
    private final float top;

    public RectF(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public float getBottom() {
        return bottom;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }
}
