/*
 * Signature pad driven by touch. onTouchEvent adds each finger position to a single Path, and
 * onDraw strokes that path with a black paint 6 pixels wide with round ends. getSignatureBitmap
 * draws the same path again onto a new bitmap the size of the view. mIsEmpty turns false only when
 * a finger moves, so a lone tap does not count as a signature, and clear resets both the path and
 * the flag.
 */
package com.raldeza.gcable_ln.model.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签名板：手指划过的笔迹画成黑线，可清空，可取出透明背景的签名图片
 */
public class SignaturePadView extends View {
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsEmpty = true;

    public SignaturePadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        // The width is in raw pixels, not dp, so strokes look thinner on denser screens.
        mPaint.setStrokeWidth(6);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and MOVE change the path; UP, CANCEL and other pointer events are taken
        // without a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each DOWN starts a new stroke inside the same Path, so all strokes are kept
                // together until clear.
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                mIsEmpty = false;
                break;
            default:
                // Returning true for every event, DOWN included, keeps the rest of the gesture
                // coming to this view.
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    public void clear() {
        mPath.reset();
        mIsEmpty = true;
        invalidate();
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * 还没有尺寸时返回null
     */
    public Bitmap getSignatureBitmap() {
        // Before layout the width and height are 0, and createBitmap would throw for a zero size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // A new ARGB_8888 bitmap starts fully transparent, so only the stroke pixels end up
        // opaque.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(mPath, mPaint);
        return bitmap;
    }
}
