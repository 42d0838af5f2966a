/*
 * Drives the plugin's actions as the JS bridge does: each test starts MainActivity through
 * AppHarness, looks the plugin up by service name, and calls execute with a JSON argument array
 * and a callback that records every result. Answers posted to the main thread are reached by
 * running the paused main looper, either drained at once in exec or advanced over simulated time
 * with idleFor. When an action opens another screen, the test takes the started intent from the
 * shadow activity, builds that activity by hand, and then feeds its result back with
 * receiveResult. Permissions, providers, the geocoder, notifications and installed packages are
 * set per test through Robolectric shadows before the action runs.
 */
package com.elnodex.eapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnodex.huagong.zqkj.AppHarness;
import com.elnodex.huagong.zqkj.MainActivity;
import com.elnodex.huagong.zqkj.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.permission.PermissionActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** EappPlugin's actions as a page calls them: the plugin MainActivity registers from config.xml. */
@RunWith(RobolectricTestRunner.class)
public class EappPluginTest {
    /**
     * Built fresh for each test by start(); the plugin lives in this activity's web view, so its
     * started intents, dialogs and window changes show up on this activity.
     */
    private MainActivity activity;
    private CordovaPlugin plugin;

    @Before
    public void start() {
        activity = AppHarness.start().get();
        // Drains work posted during startup before the plugin is looked up, so the plugin manager
        // has finished loading the services from config.xml.
        idle();
        plugin = AppHarness.plugin(activity, "EappPlugin");
    }

    private static void idle() {
        // Runs only tasks that are already due on the paused looper and leaves the clock where it
        // is; tasks delayed into the future need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * execute runs synchronously on the test thread, and the drain afterwards records any answer
     * the plugin posted to the main looper; answers scheduled later in simulated time are not in
     * results yet.
     */
    private static AppHarness.Callback exec(CordovaPlugin plugin, String action, String args) throws Exception {
        AppHarness.Callback callback = new AppHarness.Callback();
        plugin.execute(action, new JSONArray(args), callback);
        idle();
        return callback;
    }

    /** Plays the user refusing the permission request that AndPermission started. */
    private void refuse() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is rebuilt into PermissionActivity, because that activity makes the
        // system request the test has to answer.
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        String[] permissions = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every slot is filled
        // with PERMISSION_DENIED before the array is sent back.
        int[] refused = new int[permissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(0, permissions, refused);
        // The clock is moved one simulated second rather than only drained, so delayed work that
        // follows the refusal also runs before the test reads the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Views are matched by their visible text; if no view has that text, get(0) throws
        // IndexOutOfBoundsException and the test fails there.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private static String sharedText(Intent chooser) {
        // System sharing wraps an ACTION_SEND intent in a chooser, so the shared text is read from
        // the inner EXTRA_INTENT and not from the chooser itself.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void openNewViewShowsThePageAndViewBackClosesIt() throws Exception {
        String url = "file:///android_asset/emptyTihtml.html";
        // The nested title object sets the top bar's text and colours, and an empty share object
        // is enough to make the share button visible, as the assertion further down checks.
        AppHarness.Callback opened = exec(plugin, "openNewView", "[{\"title\": {\"title\": \"通知\", \"bgColor\": \"#336699\","
                + " \"titleColor\": \"#ffffff\", \"titleFont\": \"18\", \"share\": {}}, \"type\": \"by_right\", \"url\": \"" + url + "\"}]");
        assertEquals("打开页面成功", opened.message());
        // openNewView only starts NewActivity; the test builds that activity from the started
        // intent to check which URL its web view loaded and which title it shows.
        NewActivity page = Robolectric.buildActivity(NewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(url, AppHarness.webView(page).getUrl());
        assertEquals("通知", ((TextView) page.findViewById(R.id.top_title)).getText().toString());

        View share = page.findViewById(R.id.lin_top_right);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share button opens a dialog, and its system-share item shares the page's own URL as
        // plain text.
        click(ShadowDialog.getLatestDialog(), "系统分享");
        assertEquals(url, sharedText(shadowOf(page).getNextStartedActivity()));

        // viewBack goes to the plugin instance inside the new page, so it is that page that
        // finishes and MainActivity stays open.
        AppHarness.Callback closed = exec(AppHarness.plugin(page, "EappPlugin"), "viewBack", "[]");
        assertEquals("关闭页面成功", closed.message());
        assertTrue(page.isFinishing());

        // With an empty title, an empty type and no url, the action answers the failure text and
        // the test does not look for a started page.
        assertEquals("打开页面失败", exec(plugin, "openNewView", "[{\"title\": {}, \"type\": \"\"}]").message());
    }

    /**
     * Builds an NV21 preview frame of width by height with a 200 by 200 QR code in the middle; the
     * caller must pass sizes of at least 200 in both directions, or the index goes out of range.
     */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full-size luma plane followed by a chroma plane of half that size, hence
        // width*height*3/2 bytes; every byte starts at 255, so the frame is white.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is written, with black set to 0 for each module. For a
                    // 640x480 preview, the code starts at column 220 and row 140, so module (0,0)
                    // lands at index 140*640+220 = 89820.
                    nv21[(y + (height - 200) / 2) * width + x + (width - 200) / 2] = 0;
                }
            }
        }
        return nv21;
    }

    private CaptureActivity scanner(Intent intent) {
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void barcodeScanneAnswersTheCodeOrTheCancel() throws Exception {
        // With CAMERA already granted, the action starts the scanner at once and does not open the
        // permission screen that the refusal test goes through.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHarness.Callback scanned = exec(plugin, "barcodeScanne", "[]");
        exec(plugin, "getDeviceModel", "[]");
        // The scan is started for a result; the answer only reaches the plugin's callback once
        // receiveResult hands the scanner's result back to MainActivity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CaptureActivity capture = scanner(intent);
        // The frame must match the preview size the scanner set on its camera, so the test reads
        // the private camera field and then asks for its parameters.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One decodable frame is enough: the scanner finishes right away, with the decoded text as
        // its result, and the plugin answers that text as a success.
        shadowOf(camera).invokePreviewCallback(qrFrame("https://example.com/item/42", size.width, size.height));
        assertTrue(capture.isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(scanned.ok());
        assertEquals("https://example.com/item/42", scanned.message());

        AppHarness.Callback cancelled = exec(plugin, "barcodeScanne", "[]");
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        capture = scanner(intent);
        // Backing out of the scanner returns no decoded text, and the plugin answers its cancel
        // text.
        capture.onBackPressed();
        shadowOf(activity).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("页面点击取消扫描", cancelled.message());
    }

    @Test
    public void barcodeScanneWithoutCameraPermission() throws Exception {
        // The permission is denied in the system and then refused in the request dialog, which
        // leads the action to its no-permission answer.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        AppHarness.Callback denied = exec(plugin, "barcodeScanne", "[]");
        refuse();

        assertEquals("没有权限无法扫描呐", denied.message());
    }

    @Test
    public void deviceIdModelAndInfo() throws Exception {
        AppHarness.Callback first = exec(plugin, "getDeviceId", "[]");
        // The first getDeviceId answers asynchronously: nothing is recorded right after the call,
        // and the id appears only after the looper has run 500 simulated milliseconds.
        assertEquals(0, first.results.size());
        exec(plugin, "getDeviceModel", "[]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String id = first.message();
        assertFalse(id.isEmpty());
        // A later call returns the same id as the first, so the id stays the same across calls.
        assertEquals(id, exec(plugin, "getDeviceId", "[]").message());
        assertEquals(Build.MODEL, exec(plugin, "getDeviceModel", "[]").message());

        // getDeviceInfo answers a JSON string; the deviceId field is the same id, and the build
        // fields come from android.os.Build and from the app's own version code and name.
        JSONObject info = new JSONObject(exec(plugin, "getDeviceInfo", "[]").message());
        assertEquals(id, info.getString("deviceId"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("Android", info.getString("os"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osversion"));
        assertEquals(20251113, info.getInt("appversion"));
        assertEquals("1.0.4", info.getString("appversionName"));
    }

    @Test
    public void setBadgeNumberPostsTheBadgeNotification() throws Exception {
        // badgeNum is a numeric string. The answer text names Build.BRAND as a brand that cannot
        // set badges, and the notification with id 1001 is still posted with number 3 and the
        // launcher icon.
        AppHarness.Callback set = exec(plugin, "setBadgeNumber", "[{\"badgeNum\": \"3\", \"noticeTitle\": \"待办\", \"noticeText\": \"3 条待办\"}]");
        assertEquals(Build.BRAND + "机型无法设置角标", set.message());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification badge = shadowOf(manager).getNotification(1001);
        assertEquals(3, badge.number);
        assertEquals(activity.getResources().getIdentifier("ic_launcher", "mipmap", activity.getPackageName()), badge.getSmallIcon().getResId());

        // A badgeNum that does not parse as a number ends in the failure text.
        AppHarness.Callback wrong = exec(plugin, "setBadgeNumber", "[{\"badgeNum\": \"三\", \"noticeTitle\": \"\", \"noticeText\": \"\"}]");
        assertEquals("设置角标失败！", wrong.message());
    }

    @Test
    public void clearWebCacheEmptiesFoldersOrTheWebViewCache() throws Exception {
        // A file inside a subfolder of the cache directory shows whether type 1 removes folders as
        // well as files.
        File cached = new File(activity.getCacheDir(), "page/app.js");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        assertEquals("清除缓存并删除文件夹成功", exec(plugin, "clearWebCache", "[{\"type\": 1}]").message());
        assertFalse(cached.getParentFile().exists());

        assertEquals("清除缓存成功", exec(plugin, "clearWebCache", "[{\"type\": 2}]").message());
        // type 2 clears only the web view's own cache; the check reaches the platform WebView
        // behind the Cordova web view through getView.
        assertTrue(shadowOf((WebView) AppHarness.webView(activity).getView()).wasClearCacheCalled());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void getStatusBarHeightAnswersDp() throws Exception {
        // xxhdpi means a density of 3, and the answer is the bar's pixel height divided by that
        // density, so 24.0 corresponds to 72 px.
        assertEquals("24.0", exec(plugin, "getStatusBarHeight", "[]").message());
    }

    @Test
    public void exitAppGoesHomeAndEndsTheProcess() throws Exception {
        // exitApp starts the home screen and then kills its own process; ShadowProcess only
        // records the kill, so the test JVM keeps running.
        exec(plugin, "exitApp", "[]");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void photoToBase64AnswersJpeg() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.png");
        // A 16x8 PNG forces the action to decode the image and encode it again; a JPEG always
        // begins with the SOI marker FF D8, and the width check shows the size was kept.
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String base64 = exec(plugin, "photoToBase64", "[{\"path\": \"" + photo + "\", \"quality\": 80}]").message();
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(16, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        // The call succeeds without quality, so the action has a default for it.
        assertTrue(exec(plugin, "photoToBase64", "[{\"path\": \"" + photo + "\"}]").ok());

        // A path with no file behind it gives the conversion-error text instead of a Base64
        // string.
        AppHarness.Callback missing = exec(plugin, "photoToBase64", "[{\"path\": \"" + photo + ".gone\", \"quality\": 80}]");
        assertEquals("转换Base64出错", missing.message());
    }

    @Test
    public void shareActionSheetItemFiveSharesTheUrl() throws Exception {
        exec(plugin, "shareAction", "[{\"url\": \"https://example.com/news/1\", \"title\": \"新闻\"}]");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Each of the app items and the cancel item must appear exactly once on the sheet; the
        // system-share item then dismisses the sheet and shares the url through a chooser.
        for (String item : new String[]{"微信好友分享", "微信朋友圈分享", "QQ好友分享", "QQ空间分享", "微博分享", "取消"}) {
            ArrayList<View> found = new ArrayList<>();
            sheet.getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(item, 1, found.size());
        }
        click(sheet, "系统分享");
        assertFalse(sheet.isShowing());
        assertEquals("https://example.com/news/1", sharedText(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void shareActionAppItemsGoToTheInstalledAppOnly() throws Exception {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        // Registering an activity with a text/plain SEND filter under this package makes the
        // package manager report the app as installed, so the first app item sends straight to
        // that package.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter takesText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        takesText.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(weChat, takesText);
        String news = "[{\"url\": \"https://news.example.org/2025/story-4711\", \"title\": \"厂区新闻\"}]";
        AppHarness.Callback friends = exec(plugin, "shareAction", news);
        click(ShadowDialog.getLatestDialog(), "微信好友分享");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // Only containment is checked, because the sent text holds the url among other text.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://news.example.org/2025/story-4711"));
        assertTrue(friends.ok());

        // No activity is registered for the package behind this item, so choosing it fails with
        // the not-installed text and starts no activity.
        AppHarness.Callback weibo = exec(plugin, "shareAction", news);
        click(ShadowDialog.getLatestDialog(), "微博分享");
        assertFalse(weibo.ok());
        assertEquals("未安装微博", weibo.message());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A geocoder that knows one address, for whatever point it is asked about. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Takes the place of Geocoder.getFromLocation only in tests that list this class under
         * Config shadows; the one address repeats the queried coordinates, so the plugin's
         * latitude and longitude come back unchanged.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            address.setSubLocality("西湖区");
            address.setFeatureName("文三路");
            address.setThoroughfare("文三路");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    private ShadowLocationManager locations() {
        // Grants both location permissions, so the position actions skip the permission screen,
        // and returns the shadow that the tests use to switch providers and push fixes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix() {
        // A GPS fix at fixed coordinates, which the tests then find again in the JSON answers.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.13);
        return fix;
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void getCurrentPositionAnswersTheAddress() throws Exception {
        ShadowLocationManager locations = locations();
        AppHarness.Callback position = exec(plugin, "getCurrentPosition", "[]");
        locations.simulateLocation(fix());
        idle();
        JSONObject answer = new JSONObject(position.message());
        // The address field is the city, district and street text joined with no separator.
        assertEquals("杭州市西湖区文三路", answer.getString("address"));
        assertEquals("杭州市", answer.getString("city"));
        assertEquals("西湖区", answer.getString("district"));
        assertEquals("文三路", answer.getString("street"));
        assertEquals(30.27, answer.getDouble("latitude"), 1e-9);
        // code is the string 200 on success; the GPS timeout case answers 202.
        assertEquals("200", answer.getString("code"));
    }

    @Test
    public void getCurrentPositionWithGpsOffAnswersAfterTheSettings() throws Exception {
        // With the GPS provider off, the action asks for the location settings screen for a result
        // and answers only when that result comes back, here a cancel.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppHarness.Callback position = exec(plugin, "getCurrentPosition", "[]");
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("请打开GPS开关", position.message());
    }

    @Test
    public void getCurrentPositionWithoutPermission() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHarness.Callback denied = exec(plugin, "getCurrentPosition", "[]");
        refuse();
        assertEquals("没有权限", denied.message());
    }

    @Test
    public void getCurrentGpsAnswersTheFixOrTimesOut() throws Exception {
        ShadowLocationManager locations = locations();
        // timer is a number of seconds given as a string; a fix that arrives in time is answered
        // at once, and the location listener is removed.
        AppHarness.Callback gps = exec(plugin, "getCurrentGPS", "[{\"timer\": \"5\"}]");
        locations.simulateLocation(fix());
        idle();
        JSONObject answer = new JSONObject(gps.message());
        assertEquals(120.13, answer.getDouble("longitude"), 1e-9);
        assertEquals("200", answer.getString("code"));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        AppHarness.Callback late = exec(plugin, "getCurrentGPS", "[{\"timer\": \"3\"}]");
        // With no fix, moving the clock forward 3 s fires the timeout: an error with code 202, and
        // this path removes the listener too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(late.ok());
        assertEquals("202", new JSONObject(late.message()).getString("code"));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void disScreenshotsFromAWorkerThreadSetsFlagSecure() throws Exception {
        // disScreenshots is called from a worker thread, and the flag reaches the window only
        // after the main looper runs; join and then idle come before the flag is checked.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    plugin.execute("disScreenshots", new JSONArray(), new AppHarness.Callback());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        worker.start();
        worker.join();
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
