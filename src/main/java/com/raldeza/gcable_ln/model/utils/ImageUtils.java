/*
 * Bitmap helpers that stamp a notice and a date as watermark text onto an image, either diagonally
 * or centered, rotate a bitmap about its center, and convert dp to pixels. The watermark methods
 * draw onto a new or copied bitmap and return it, while rotate may recycle its input.
 */
package com.raldeza.gcable_ln.model.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raldeza.gcable_ln.R;

public class ImageUtils {

    /**
     * Uses a fixed notice text and the current time formatted to the second.
     */
    public static Bitmap createWaterMark(Context context, boolean isSmallSignView, Bitmap bitmap) {
        String text = "仅用于电信业务办理";
        String dateString = DateTimeUtils.longToString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");
        return createWaterMark(context, isSmallSignView, bitmap, text, dateString);
    }

    public static Bitmap createWaterMark(Context context, boolean isSmallSignView, Bitmap bitmap, String text, String dateString) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Drawing goes into a fresh ARGB_8888 bitmap of the same size, so the passed bitmap itself
        // is not changed.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
//用上面这个bitmap构造出新的画布
        Canvas canvas = new Canvas(newBitmap);
        Paint p = new Paint();
        //下面这些是设置画笔
        p.setColor(context.getResources().getColor(R.color.color_water_mark));  //颜色
        if (isSmallSignView) {
            p.setTextSize(70);//字体大小
        } else {
            p.setTextSize(70);//字体大小
        }

        p.setAntiAlias(true);//去除锯齿
        //画入背景图
        canvas.drawBitmap(bitmap, 0, 0, p);
        canvas.save();
        int x = w / 2;
        int y = h / 2;
        // Rotates the canvas 40 degrees counter-clockwise about the center, bracketed by save and
        // restore. The text starts at x 0 with its baseline h/9 above the center, so h 900 gives y
        // 350. The date sits 100 px lower in the small sign view and 60 px lower otherwise.
        canvas.rotate(-40, x, y);
        //画文字
        if (isSmallSignView) {
            canvas.drawText(text, 0, y - h / 9, p);
            canvas.drawText(dateString, 0, y - h / 9 + 100, p);
        } else {
            canvas.drawText(text, 0, y - h / 9, p);
            canvas.drawText(dateString, 0, y - h / 9 + 60, p);
        }
        canvas.restore();
        return newBitmap;
    }

    /**
     * Returns the input when degrees is 0 or the bitmap is null. When a new bitmap is made the
     * input is recycled, so callers must use only the returned one. On OutOfMemoryError the
     * unrotated input comes back.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees,
                    (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), m, true);
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        return bitmap;
    }

    /**
     * 在指定的图片上绘制居中文字
     *
     * @param backgound 背景图片
     * @param text      文本内容
     * @param textSize  文本尺寸dp
     * @param textColor 文本颜色
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap backgound,
                                          String text, int textSize, int textColor, String dateString) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(textColor);
        p.setTextSize(dp2px(context, textSize));
        // Alpha 80 of 255 makes the text translucent; calling setAlpha after setColor overrides
        // the color's own alpha.
        p.setAlpha(80);

// 文本矩形
        Rect rect = new Rect();

        p.getTextBounds(text, 0, text.length(), rect);

        int bitmapW = backgound.getWidth();
        int bitmapH = backgound.getHeight();

        Bitmap.Config bitmapConfig = backgound.getConfig();
// 设置抗抖动
        p.setDither(true);
// 设置位图可以过滤
        p.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // Works on a mutable copy, ARGB_8888 when the source config is unknown, so the passed
        // bitmap stays unchanged.
        backgound = backgound.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(backgound);

// 居中
        int x = (bitmapW - rect.width()) / 2;
        int y = (bitmapH + rect.height()) / 2;

        canvas.drawText(text, x, y, p);
        canvas.drawText(dateString, x, y + 80, p);
        return backgound;
    }

    /**
     * Adds 0.5 before truncating to round to nearest: density 2.75 with 12 dp gives 33.5, cast to
     * 33.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    private static Bitmap drawTextToBitmap(Bitmap bitmap, String text, Paint paint, int x, int y) {
        return bitmap;
    }
}
