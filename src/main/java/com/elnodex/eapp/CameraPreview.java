/*
 * Shares a camera and a surface that can arrive in either order. open() attaches the display if
 * the surface already exists, and surfaceCreated() attaches it if the camera is already open. Each
 * preview callback replaces frame with the newest buffer, and toBase64 converts it using the width
 * and height read when the camera opened. release() detaches the callback before stopping, but
 * leaves the last frame in place.
 */
package com.elnodex.eapp;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Camera preview of the face and ID-card screens: opens a camera by facing, shows it in a
 * SurfaceView, keeps the latest NV21 frame and gives it as a Base64 JPEG.
 */
public class CameraPreview implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    private byte[] frame;
    private int width;
    private int height;

    public CameraPreview(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(this);
    }

    public void open(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Opens the first camera whose facing matches. If none matches, camera stays null after a
        // release, and open() logs and returns without a preview.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
                break;
            }
        }
        if (camera == null) {
            Log.e("------>", "没有可用的摄像头");
            return;
        }
        // The conversion below relies on the default preview format, NV21, at this preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        width = size.width;
        height = size.height;
        camera.setPreviewCallback(this);
        if (holder != null) {
            setDisplay();
        }
        camera.startPreview();
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setDisplay() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frame = data;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (camera != null) {
            setDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }

    /**
     * 最新一帧转为JPEG的base64，还没有帧时返回""
     */
    public String toBase64(int quality) {
        // The local copy keeps one buffer for the whole conversion, even if a new frame replaces
        // the field meanwhile.
        byte[] data = frame;
        if (data == null) {
            return "";
        }
        int[] pixels = new int[width * height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = data[j * width + i] & 0xff;
                // NV21 holds width*height luma bytes, then one V,U pair per 2x2 block. For 640x480
                // and pixel i=3, j=5, luma is at 5*640+3 = 3203 and the pair at 307200 + 2*640 + 2
                // = 308482, with V there and U at 308483.
                int uv = width * height + (j >> 1) * width + (i & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                // These are fixed-point YUV-to-RGB coefficients scaled by 256; the shift by 8
                // divides back, and clamp keeps each channel in 0-255.
                int r = clamp(y + (359 * v >> 8));
                int g = clamp(y - ((88 * u + 183 * v) >> 8));
                int b = clamp(y + (454 * u >> 8));
                pixels[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        bitmap.recycle();
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
