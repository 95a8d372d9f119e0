/*
 * Runs the camera preview into a SurfaceView and tries to decode each preview frame. The camera is
 * opened in onResume and released in onPause. The preview starts when both the camera and the
 * surface exist, whichever comes last, with mHasSurface tracking the surface. Because the camera
 * is opened on the main thread, frames and decoding run on it as well. The first successful read
 * removes the callback, sets RESULT_OK and finishes.
 */
package com.raldeza.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.raldeza.zxing.R;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code from the camera preview and returns its text under "qrcode_result".
 * Back press leaves the result as RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView mPreviewView;
    private Camera mCamera;
    private boolean mHasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        mPreviewView = findViewById(R.id.capture_preview_view);
        mPreviewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened again on every resume because onPause releases it.
        mCamera = Camera.open();
        // Frames are taken as soon as the camera is open.
        mCamera.setPreviewCallback(this);
        // On return from a pause the surface may already exist, so the preview starts here;
        // otherwise surfaceCreated starts it.
        if (mHasSurface) {
            startPreview(mPreviewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
            // The callback is cleared before release, so no frame arrives for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // setPreviewDisplay must come before startPreview; after an IOException the preview
            // stays off and only a trace is printed.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        // mCamera is null between onPause and onResume, and in that case onResume starts the
        // preview.
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The default preview format is NV21, whose first width*height bytes are the luminance
        // plane that decode reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Example: for a 640x480 frame, decode reads the first 307200 bytes as grayscale and
        // ignores the chroma bytes that follow.
        String text = decode(data, size.width, size.height);
        if (text == null) {
            return;
        }
        // The first code read ends the scan.
        camera.setPreviewCallback(null);
        setResult(RESULT_OK, new Intent().putExtra("qrcode_result", text));
        finish();
    }

    /**
     * Decodes a QR code from the Y plane of an NV21 frame, or returns null when none is found.
     */
    static String decode(byte[] data, int width, int height) {
        // The hints limit the reader to QR codes and let it spend more effort on each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // The crop is the whole frame (left 0, top 0, full width and height), and false means the
        // image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
