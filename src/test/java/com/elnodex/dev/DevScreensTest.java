/*
 * Robolectric tests that use the developer screens the way a user would: the app-info menu and
 * each screen it opens, the start-page reset, the file browser over the app's data folder, the
 * size formatter and the web-asset browser. Helpers look views up by resource name and tap them,
 * then read the Intent the screen started and build the target screen from it. Each step therefore
 * checks both the navigation and the content shown. Settings are seeded through
 * SharedPreferencesHelper, the same store the screens read. File fixtures go into the app's data
 * directory or an added asset path before a screen is built.
 */
package com.elnodex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.fileSystem.FileSystemActivity;
import com.elnodex.dev.www.WwwActivity;
import com.elnodex.eapp.SharedPreferencesHelper;
import com.elnodex.huagong.zqkj.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DevScreensTest {
    /**
     * Robolectric's application, whose files directory and preferences are what the screens under
     * test read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static View view(Activity activity, String name) {
        // Ids are resolved by name at run time, so a view renamed in a layout breaks these lookups
        // without a compile error.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** Taps a view and starts the screen it asks for, as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, View tapped, Class<T> screen) {
        tapped.performClick();
        // getNextStartedActivity also removes the Intent it returns, so a later call sees only
        // newer starts; if the tap started nothing, the result is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new screen gets the same Intent with its extras, and setup() runs it through create,
        // start, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The laid-out list row showing this text (file rows: rv_file, plugin rows: rv_name). */
    private static View row(Activity activity, String list, String label) {
        RecyclerView rv = (RecyclerView) view(activity, list);
        // A RecyclerView makes its row views only during layout, so it is measured and laid out
        // here; the 4000-pixel height leaves room for every row of these short lists at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // Rows of the plugin list keep their text in rv_name, and rows of every other list
            // keep it in rv_file.
            TextView name = child.findViewById(activity.getResources().getIdentifier(activity instanceof PluginsListActivity ? "rv_name" : "rv_file", "id", activity.getPackageName()));
            if (name.getText().toString().equals(label)) return child;
        }
        throw new AssertionError("no row " + label);
    }

    private AppInfoActivity menu() {
        Intent intent = new Intent().setComponent(new ComponentName(app, "com.elnodex.dev.AppInfoActivity"));
        return Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
    }

    @Test
    public void developerMenuOpensEachScreenWithItsContent() throws Exception {
        // Both keys are seeded before the menu opens because the detail screen displays them.
        SharedPreferencesHelper.putString(app, "launchUrl", "file:///android_asset/www/start.html");
        SharedPreferencesHelper.putString(app, "getServerUrl", "http://server.example/");
        AppInfoActivity menu = menu();

        Activity detail = next(menu, view(menu, "appinfo_l"), AppDetailActivity.class);
        // These expected values follow the build's version settings, so a version change must be
        // matched here.
        assertEquals("1.0.4", text(detail, "versionName"));
        assertEquals("20251113", text(detail, "versionCode"));
        assertEquals("15.0.0-dev", text(detail, "cordovaAndroid"));
        assertEquals("35", text(detail, "androidVersion"));
        assertEquals("file:///android_asset/www/start.html", text(detail, "indexUrl"));
        assertEquals("http://server.example/", text(detail, "svUrl"));

        // Each "id": "version" line of www/cordova_plugins.js is one row, without quotes.
        Activity plugins = next(menu, view(menu, "plugins_l"), PluginsListActivity.class);
        // Five rows means five plugin entries in the packaged www/cordova_plugins.js.
        assertEquals(5, ((RecyclerView) view(plugins, "wrecyclerview")).getAdapter().getItemCount());
        View eapp = row(plugins, "wrecyclerview", "EappPlugin");
        // Each plugin row also shows that plugin's version in rv_version.
        assertEquals("1.0.4", ((TextView) eapp.findViewById(plugins.getResources().getIdentifier("rv_version", "id", plugins.getPackageName()))).getText().toString());

        Activity config = next(menu, view(menu, "configfile_l"), ConfigFileActivity.class);
        // The config screen shows the text of the packaged config file, which includes a feature
        // element for CrashLogPlugin.
        assertTrue(text(config, "configfile_tx").contains("<feature name=\"CrashLogPlugin\">\n"));

        Activity www = next(menu, view(menu, "wwwfile_l"), WwwActivity.class);
        // Tapping a text asset in the www browser opens it in the same viewer screen the config
        // file uses.
        Activity js = next(www, row(www, "wrecyclerview", "cordova_plugins.js"), ConfigFileActivity.class);
        assertTrue(text(js, "configfile_tx").startsWith("cordova.define('cordova/plugin_list'"));

        // For these two screens, only the navigation is checked.
        next(menu, view(menu, "resethome_l"), ResetIndexActivity.class);
        next(menu, view(menu, "filesystem_l"), FileSystemActivity.class);
    }

    @Test
    public void resetIndexSavesTheStartPageAndClearsIt() throws Exception {
        SharedPreferencesHelper.putString(app, "launchUrl", "file:///android_asset/old.html");
        ResetIndexActivity reset = Robolectric.buildActivity(ResetIndexActivity.class).setup().get();
        EditText url = (EditText) view(reset, "et_indexurl");
        assertEquals("file:///android_asset/old.html", url.getText().toString());

        url.setText("");
        // An empty address is refused with a toast, and the saved launchUrl stays as it was.
        view(reset, "setbtn").performClick();
        assertEquals("请输入首页地址", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/old.html", SharedPreferencesHelper.getString(app, "launchUrl", null));

        url.setText("file:///android_asset/www/start.html");
        view(reset, "setbtn").performClick();
        // A fresh launcher loads exactly the saved launchUrl while no web package is installed.
        assertEquals("file:///android_asset/www/start.html", AppHarness.webView(AppHarness.start().get()).getUrl());

        // An installed web package comes first.
        File eapp = new File(app.getFilesDir().getParent(), "app_test/app_Eapp");
        eapp.mkdirs();
        // The path field of .eapp.json names the package's entry page, which the launcher then
        // loads in place of the saved launchUrl.
        Files.write(new File(eapp, ".eapp.json").toPath(), "{\"path\":\"index.html\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(eapp, "index.html").toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        assertEquals("file://" + eapp.getPath() + "/index.html", AppHarness.webView(AppHarness.start().get()).getUrl());

        view(reset, "resetbtn").performClick();
        // Reset stores an empty string rather than removing the key, so the null default is never
        // returned.
        assertEquals("", SharedPreferencesHelper.getString(app, "launchUrl", null));
        assertEquals("", url.getText().toString());
    }

    @Test
    public void fileSystemOpensFoldersAndFilesAndRefusesEmptyFolders() throws Exception {
        // The browser's first screen lists the app's data directory, which holds both the empty
        // folder made here and files/.
        File data = new File(app.getFilesDir().getParent());
        new File(data, "empty").mkdirs();
        Files.write(new File(app.getFilesDir(), "crash.log").toPath(), "line 1\nline 2".getBytes(StandardCharsets.UTF_8));
        FileSystemActivity root = Robolectric.buildActivity(FileSystemActivity.class).setup().get();

        row(root, "recyclerview", "empty").performClick();
        assertEquals("文件夹为空", ShadowToast.getTextOfLatestToast());
        // An empty folder only shows a toast; no screen is started.
        assertNull(shadowOf(root).getNextStartedActivity());

        FileSystemActivity files = next(root, row(root, "recyclerview", "files"), FileSystemActivity.class);
        View log = row(files, "recyclerview", "crash.log");
        log.performLongClick();
        assertEquals("文件大小为：13.00B", ShadowToast.getTextOfLatestToast());
        // A short tap on the same row opens the file's text in the viewer.
        Activity shown = next(files, log, ConfigFileActivity.class);
        assertEquals("line 1\nline 2", text(shown, "configfile_tx"));
    }

    @Test
    public void fileSizeUtilSumsFoldersInUnits() throws Exception {
        File dir = new File(app.getFilesDir(), "sizes");
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "a").toPath(), new byte[1024]);
        Files.write(new File(dir, "sub/b").toPath(), new byte[512]);
        // Folders are summed recursively: 1024 bytes plus 512 in sub is 1536, and 1536 / 1024 =
        // 1.50KB.
        assertEquals("1.50KB", FileSizeUtil.getAutoFileOrFilesSize(dir.getPath()));
        assertEquals("512.00B", FileSizeUtil.getAutoFileOrFilesSize(dir.getPath() + "/sub/b"));
        // A missing path gives "0B", without decimals.
        assertEquals("0B", FileSizeUtil.getAutoFileOrFilesSize(dir.getPath() + "/missing"));
        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big"), "rw")) {
            // 3L << 20 is 3 × 1,048,576 bytes, so 3.00MB; setLength sets the size without writing
            // any data.
            big.setLength(3L << 20);
            assertEquals("3.00MB", FileSizeUtil.getAutoFileOrFilesSize(dir.getPath() + "/big"));
            // 5L << 29 is 2,684,354,560 bytes, which is 2.5 × 2^30, so 2.50GB; the long shift is
            // needed because this exceeds the int range.
            big.setLength(5L << 29);
            assertEquals("2.50GB", FileSizeUtil.getAutoFileOrFilesSize(dir.getPath() + "/big"));
        }
    }

    @Test
    public void wwwPlaysAudioShowsImagesAndSizesAssets() throws Exception {
        // A packaged asset set, stored uncompressed as aapt stores media.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            store(zip, "assets/www/song.mp3", new byte[2048]);
            store(zip, "assets/www/pack.zip", new byte[1024]);
            store(zip, "assets/www/logo.png", new byte[16]);
            store(zip, "assets/www/photo.jpg", new byte[16]);
            store(zip, "assets/www/SHOT.PNG", new byte[16]);
        }
        // addAssetPath is a hidden AssetManager method, reached by reflection; after the call, the
        // zip's assets/www entries are among the app's assets.
        ReflectionHelpers.callInstanceMethod(app.getAssets(), "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        // Every media source reports a 1000 ms duration and no preparation delay, so playback
        // completes after 1000 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        WwwActivity www = Robolectric.buildActivity(WwwActivity.class).setup().get();

        row(www, "wrecyclerview", "song.mp3").performLongClick();
        // 2048 bytes is exactly 2.00KB.
        assertEquals("文件大小为：2.00KB", ShadowToast.getTextOfLatestToast());
        row(www, "wrecyclerview", "logo.png").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // .jpg and upper-case names are images too: the image icon, shown in a dialog.
        for (String name : new String[] {"photo.jpg", "SHOT.PNG"}) {
            View image = row(www, "wrecyclerview", name);
            assertEquals(www.getResources().getIdentifier("png", "mipmap", www.getPackageName()), shadowOf(((ImageView) image.findViewById(www.getResources().getIdentifier("rv_img", "id", www.getPackageName()))).getDrawable()).getCreatedFromResId());
            image.performClick();
            assertNull(shadowOf(www).getNextStartedActivity());
        }
        // One dialog each has been shown for logo.png, photo.jpg and SHOT.PNG.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        row(www, "wrecyclerview", "pack.zip").performClick();
        // A .zip file can be neither played nor shown, so tapping it only shows a toast.
        assertEquals("特殊类型的文件，无法打开", ShadowToast.getTextOfLatestToast());

        row(www, "wrecyclerview", "song.mp3").performClick();
        // The player is read from the screen's mMediaPlayer field, so renaming that field breaks
        // this test.
        MediaPlayer player = ReflectionHelpers.getField(www, "mMediaPlayer");
        // Android then delivers the prepared event to the listener set after prepare().
        shadowOf(player).invokePreparedListener();
        assertEquals("正在播放", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the 1000 ms duration passes, the completion toast replaces the playing one.
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
    }

    private static void store(ZipOutputStream zip, String name, byte[] data) throws Exception {
        // For a STORED entry, ZipOutputStream needs the size and CRC-32 before putNextEntry,
        // because it writes them in the local header; without them it throws.
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
