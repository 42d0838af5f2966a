/*
 * Works like FaceVerifyActivity. The back camera runs only between onResume and onPause, a static
 * instance exposes beginVerifyOnce while the screen lives, and onDestroy clears that instance only
 * when it is still this screen. The shared compressRatio, 50 by default, is the JPEG quality of
 * each frame.
 */
package com.elnodex.eapp;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.elnodex.huagong.zqkj.R;

/**
 * 身份证识别页面：后置摄像头预览，type为2显示人像面框，3显示国徽面框，getFrameOnce取当前帧
 */
public class OCRVerifyActivity extends Activity {
    private static OCRVerifyActivity instance;
    private static int compressRatio = 50;
    private CameraPreview preview;

    public static OCRVerifyActivity getInstance() {
        return instance;
    }

    public static void setCompressRatio(int ratio) {
        compressRatio = ratio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_verify);
        instance = this;
        // sv_ocr is not among the ids of R.java
        int svOcr = getResources().getIdentifier("sv_ocr", "id", getPackageName());
        preview = new CameraPreview(findViewById(svOcr));
        ImageView ivCard = findViewById(R.id.iv_card);
        // Only type "3" selects idcard_f; "2", any other value or no extra shows idcard.
        if ("3".equals(getIntent().getStringExtra("type"))) {
            ivCard.setImageResource(R.mipmap.idcard_f);
        } else {
            ivCard.setImageResource(R.mipmap.idcard);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        preview.open(Camera.CameraInfo.CAMERA_FACING_BACK);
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
        // Returns "" while no preview frame has arrived.
        return preview.toBase64(compressRatio);
    }
}
