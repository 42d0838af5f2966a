/*
 * Holds the camera only between onResume and onPause, and exposes the live screen through a static
 * instance so beginVerifyOnce can be called from outside. onDestroy clears that instance only if
 * it still points to this screen, so a newer screen stays reachable. compressRatio is shared by
 * all screens of this class and is used as the JPEG quality, 50 unless set.
 */
package com.elnodex.eapp;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.elnodex.huagong.zqkj.R;

/**
 * 人脸识别页面：摄像头预览，上层透明WebView显示url页面，getFrameOnce取当前帧
 */
public class FaceVerifyActivity extends Activity {
    private static FaceVerifyActivity instance;
    private static int compressRatio = 50;
    private CameraPreview preview;

    public static FaceVerifyActivity getInstance() {
        return instance;
    }

    public static void setCompressRatio(int ratio) {
        compressRatio = ratio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify);
        instance = this;
        preview = new CameraPreview(findViewById(R.id.sv_face));
        WebView webView = findViewById(R.id.wv_face);
        // The transparent WebView lets the camera preview beneath it show through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cameraPosition 1 selects the front camera; 0, any other value or no extra selects the
        // back one.
        if (getIntent().getIntExtra("cameraPosition", 0) == 1) {
            preview.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            preview.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @Override
    protected void onPause() {
        preview.release();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        EappPlugin.detectClose();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        EappPlugin.notifyDestroy();
    }

    public String beginVerifyOnce() {
        // Returns "" until a preview frame has arrived.
        return preview.toBase64(compressRatio);
    }
}
