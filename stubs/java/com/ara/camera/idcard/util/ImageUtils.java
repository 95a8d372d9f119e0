/** Stand-in for the ID-card camera library's image helper: stamps a time text on a photo and saves it. */
package com.ara.camera.idcard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {

    /** Receives the path of the stamped photo on the main thread. */
    public interface OnImageHandledListener {
        void onHandled(String path);
    }

    /**
     * Draws the time at the bottom right of the photo on a background thread, saves it as a new JPEG
     * beside the original and calls back with its path. When that fails the original path is handed
     * back, so the caller always hears.
     */
    public static void handleImage(Context context, String path, String time, OnImageHandledListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result = path;
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.rgb(255, 152, 0));
                paint.setTextSize(bitmap.getWidth() / 20f);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setShadowLayer(2, 1, 1, Color.BLACK);
                float margin = bitmap.getWidth() / 40f;
                canvas.drawText(time, bitmap.getWidth() - margin, bitmap.getHeight() - margin, paint);

                File source = new File(path);
                String name = source.getName();
                int dot = name.lastIndexOf('.');
                File target = new File(source.getParentFile(),
                        (dot > 0 ? name.substring(0, dot) : name) + "_time_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(target)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result = target.getAbsolutePath();
            } catch (Exception e) {
                Log.e("ImageUtils", "图片处理失败", e);
            }
            final String handledPath = result;
            mainHandler.post(() -> listener.onHandled(handledPath));
        }).start();
    }
}
