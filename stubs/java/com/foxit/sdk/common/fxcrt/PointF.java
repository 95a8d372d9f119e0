package com.foxit.sdk.common.fxcrt;

/**
 * Stand-in for the commercial PDF renderer's point: a point in PDF user space.
 */
public class PointF {
    private float x;
    private float y;

    public PointF() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
