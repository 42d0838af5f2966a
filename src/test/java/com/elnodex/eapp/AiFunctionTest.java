/*
 * Robolectric tests of EappPlugin's aiFunction action and the face and card camera screens it
 * drives. Each test starts the launcher through AppHarness with two fake cameras and the camera
 * and storage permissions granted. It then calls the plugin with a JSON object whose eventName
 * picks the operation and collects the answers in an AppHarness.Callback. Some answers come later,
 * from the plugin's thread pool or after main-looper time passes, so helpers wait for them before
 * asserting. Screens are built from the Intent the plugin started, and their camera is read by
 * reflection so tests can feed it preview frames.
 */
package com.elnodex.eapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elnodex.huagong.zqkj.AppHarness;
import com.elnodex.huagong.zqkj.MainActivity;
import com.elnodex.huagong.zqkj.R;

import java.time.Duration;
import java.util.Random;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AiFunctionTest {
    private MainActivity main;
    private CordovaPlugin plugin;

    @Before
    public void setUp() {
        // Camera 0 faces back and camera 1 faces front; the screens choose a camera by its facing.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = AppHarness.start().get();
        plugin = AppHarness.plugin(main, "EappPlugin");
    }

    @Test
    public void pageOpensFaceScreenTakesFramesAndClosesIt() throws Exception {
        AppHarness.Callback opened = answered(call("{eventName:'openOcr',type:'1',scale:'90',cameraPosition:1,"
                + "url:'file:///android_asset/emptyTihtml.html'}"));
        assertEquals("success", opened.message());
        ActivityController<FaceVerifyActivity> face = started(FaceVerifyActivity.class);
        WebView webView = face.get().findViewById(R.id.wv_face);
        // The url given to openOcr is the page the face screen's WebView loads.
        assertEquals("file:///android_asset/emptyTihtml.html", shadowOf(webView).getLastLoadedUrl());

        AppHarness.Callback frame = call("{eventName:'getFrameOnce'}");
        // Before any preview frame arrives, getFrameOnce has no answer at first; after a second of
        // main-looper time it answers failed.
        assertTrue(frame.results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("failed", frame.message());

        Camera camera = camera(face.get());
        // An NV21 frame of 640 × 480 has 307,200 luma bytes plus half as many for chroma, 460,800
        // in all; the seeded Random fills it with the same bytes on every run.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        new Random(4).nextBytes(nv21);
        shadowOf(camera).invokePreviewCallback(nv21);
        String fine = frameOnce();
        // The frame comes back as Base64 JPEG at the full preview size.
        byte[] jpeg = Base64.decode(fine, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(640, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());

        answered(call("{eventName:'openOcr',type:'1',scale:'10'}"));
        // The new scale applies to later frames: at 10 instead of 90, the same noise frame encodes
        // to less than half the length.
        assertTrue(frameOnce().length() < fine.length() / 2);

        // The extra argument is the tip text, and it is shown as a toast.
        AppHarness.Callback tip = call("{eventName:'showTip'}", "请正视屏幕");
        assertEquals("success", tip.message());
        assertEquals("请正视屏幕", ShadowToast.getTextOfLatestToast());

        // A type other than the supported ones is rejected with an error message.
        assertEquals("type类型无效", call("{eventName:'openOcr',type:'9'}").message());

        AppHarness.Callback finish = answered(call("{eventName:'finish',type:'1'}"));
        assertEquals("success", finish.message());
        assertTrue(face.get().isFinishing());
        // Running the rest of the lifecycle is what clears the screen's static instance.
        face.pause().stop().destroy();
        assertEquals(null, FaceVerifyActivity.getInstance());
        assertEquals(2, finish.results.size()); // notifyDestroy answers the finish call again
    }

    @Test
    public void screensOpenFrontOrBackCameraAndReleaseItWhenHidden() {
        ActivityController<FaceVerifyActivity> front = Robolectric.buildActivity(FaceVerifyActivity.class,
                new Intent().putExtra("cameraPosition", 1)).setup();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera camera = camera(front.get());
        front.pause();
        // Pausing the screen releases its camera.
        assertTrue(shadowOf(camera).isReleased());
        front.stop().destroy();

        ActivityController<FaceVerifyActivity> back = Robolectric.buildActivity(FaceVerifyActivity.class,
                new Intent().putExtra("cameraPosition", 0)).setup();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        back.pause().stop().destroy();

        // With the facings swapped, the card screen now opens id 1, showing that it looks up the
        // back camera by facing rather than by a fixed id.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityController<OCRVerifyActivity> card = Robolectric.buildActivity(OCRVerifyActivity.class,
                new Intent().putExtra("type", "2")).setup();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        card.pause().stop().destroy();
    }

    @Test
    public void cardScreenShowsGuideOfTypeAndNoFrameBeforeCamera() {
        ActivityController<OCRVerifyActivity> front = Robolectric.buildActivity(OCRVerifyActivity.class,
                new Intent().putExtra("type", "2")).setup();
        // Type 2 shows the idcard guide image, and type 3 shows idcard_f.
        assertEquals(R.mipmap.idcard, guide(front.get()));
        // With no preview frame yet, there is nothing to encode, so the result is an empty string.
        assertEquals("", front.get().beginVerifyOnce());
        front.pause().stop().destroy();

        ActivityController<OCRVerifyActivity> emblem = Robolectric.buildActivity(OCRVerifyActivity.class,
                new Intent().putExtra("type", "3")).setup();
        assertEquals(R.mipmap.idcard_f, guide(emblem.get()));
        emblem.pause().stop().destroy();
    }

    @Test
    public void backOnScreenAnswersRegisterFinish() throws Exception {
        AppHarness.Callback registered = call("{eventName:'registerFinish'}");
        // registerFinish stays unanswered until a screen closes.
        assertTrue(registered.results.isEmpty());
        ActivityController<OCRVerifyActivity> card = Robolectric.buildActivity(OCRVerifyActivity.class,
                new Intent().putExtra("type", "2")).setup();
        card.get().onBackPressed();
        // Pressing back on the card screen answers the registered callback and finishes the
        // screen.
        assertEquals("结束识别", registered.message());
        assertTrue(card.get().isFinishing());
        card.pause().stop().destroy();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private AppHarness.Callback call(String params, Object... more) throws Exception {
        // The event object comes first in the array, followed by any extra values, such as the tip
        // text.
        JSONArray args = new JSONArray().put(new JSONObject(params));
        for (Object arg : more) {
            args.put(arg);
        }
        AppHarness.Callback callback = new AppHarness.Callback();
        plugin.execute("aiFunction", args, callback);
        return callback;
    }

    /** openOcr and finish answer from the plugin's thread pool. */
    private static AppHarness.Callback answered(final AppHarness.Callback callback) throws InterruptedException {
        // Waits, with a limit of 2000, until the callback holds at least one result.
        AppHarness.idleUntil(() -> !callback.results.isEmpty(), 2000);
        return callback;
    }

    private String frameOnce() throws Exception {
        AppHarness.Callback frame = call("{eventName:'getFrameOnce'}");
        // One second of main-looper time lets the delayed frame answer arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(frame.ok());
        return frame.message();
    }

    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started screen must be of the expected type; a null Intent here means the call
        // started no screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Camera camera(Activity screen) {
        // The camera is read from the screen's preview field and then that object's camera field,
        // so renaming either field breaks these tests.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "preview"), "camera");
    }

    private static int guide(OCRVerifyActivity screen) {
        ImageView card = screen.findViewById(R.id.iv_card);
        return shadowOf(card.getDrawable()).getCreatedFromResId();
    }
}
