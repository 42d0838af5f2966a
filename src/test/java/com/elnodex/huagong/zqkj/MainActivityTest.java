/*
 * Checks what MainActivity does at start: which page the Cordova web view loads, which plugins are
 * registered, and how the update check downloads and unzips a package into app_test/app_Eapp. A
 * package counts as installed when its folder holds a .eapp.json naming the start page and a
 * versionCode. Tests that use real HTTP poll with AppHarness.idleUntil, which drains the main
 * looper between wall-clock sleeps, because the answers come from other threads. Other tests cover
 * crash logs, values stored by pages, and ZipUtils unpacking.
 */
package com.elnodex.huagong.zqkj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnodex.eapp.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ZipUtils.ZipUtils;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The parent of filesDir; app_test and app_test_temp are created and checked here.
     */
    private final File dataDir = app.getFilesDir().getParentFile();

    @Test
    public void startLoadsBlankPageAndRegistersPlugins() throws Exception {
        MainActivity activity = AppHarness.start().get();
        // A timeout of zero drains the main looper once and then returns.
        AppHarness.idleUntil(() -> false, 0);
        assertEquals("file:///android_asset/emptyTihtml.html", AppHarness.webView(activity).getUrl());
        for (String service : new String[]{"EappPlugin", "OkgoHttp", "AppLifecyclePlugin", "CrashLogPlugin", "Videoplayer"}) {
            assertNotNull(service, AppHarness.plugin(activity, service));
        }
    }

    @Test
    public void downloadedPackageWinsOverResetPage() throws Exception {
        // A saved launchUrl is loaded when no package is installed.
        SharedPreferencesHelper.putString(app, "launchUrl", "https://example.com/home.html");
        assertEquals("https://example.com/home.html", AppHarness.webView(AppHarness.start().get()).getUrl());

        File page = new File(dataDir, "app_test/app_Eapp/main.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(page.getParentFile(), ".eapp.json").toPath(),
                "{\"path\":\"main.html\",\"versionCode\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        // Once .eapp.json names main.html and that file exists, the installed page wins over the
        // saved launchUrl.
        assertEquals("file://" + page.getPath(), AppHarness.webView(AppHarness.start().get()).getUrl());
    }

    @Test
    public void updateDownloadsUnzipsAndReloadsOnce() throws Exception {
        try (AppHarness.UpdateServer server = new AppHarness.UpdateServer()) {
            SharedPreferencesHelper.putString(app, "getServerUrl", server.url);
            final CordovaWebView webView = AppHarness.webView(AppHarness.start().get());
            final String page = "file://" + dataDir.getPath() + "/app_test/app_Eapp/index.html";
            // The first start has no installed version, so it checks with curVersionCode=null,
            // downloads web-2, unzips it and reloads into index.html.
            assertTrue(AppHarness.idleUntil(() -> page.equals(webView.getUrl()), 15000));
            assertTrue(new File(dataDir, "app_test/app_Eapp/.eapp.json").isFile());
            assertTrue(server.requests.get(0).contains("checkVersion.do?curVersionCode=null"));
            assertTrue(server.requests.get(1).contains("downFile.do?path=web-2"));

            // started again at the installed version: the check answers no update, nothing is downloaded
            final CordovaWebView again = AppHarness.webView(AppHarness.start().get());
            // The second start checks with versionCode 2; sleeping one more second and finding
            // still three requests shows that no download followed the check.
            assertTrue(AppHarness.idleUntil(() -> server.requests.size() == 3, 15000));
            assertTrue(server.requests.get(2).contains("checkVersion.do?curVersionCode=2"));
            Thread.sleep(1000);
            assertEquals(3, server.requests.size());
            assertEquals(page, again.getUrl());
        }
    }

    @Test
    public void brokenDownloadsKeepInstalledPackage() throws Exception {
        File page = new File(dataDir, "app_test/app_Eapp/main.html");
        page.getParentFile().mkdirs();
        Files.write(new File(page.getParentFile(), ".eapp.json").toPath(),
                "{\"path\":\"main.html\",\"versionCode\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        // the package's start page is missing and no page is saved: the blank page
        assertEquals("file:///android_asset/emptyTihtml.html", AppHarness.webView(AppHarness.start().get()).getUrl());
        Files.write(page.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));

        // the server answers an error status, then an error page, then a cut-off archive
        final byte[] zip = truncatedZip();
        final AtomicInteger downloads = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Requests to checkVersion.do always offer web-3. Every other request counts as a
            // download, and download n gets a 500 on the first, an HTML page with status 200 on
            // the second, and the cut-off zip on the third.
            int n = exchange.getRequestURI().getPath().endsWith("checkVersion.do") ? 0 : downloads.incrementAndGet();
            byte[] body = n == 0 ? "{\"hasUpdate\":true,\"packagedownname\":\"web-3\"}".getBytes(StandardCharsets.UTF_8)
                    : n < 3 ? "<html>error</html>".getBytes(StandardCharsets.UTF_8) : zip;
            exchange.sendResponseHeaders(n == 1 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        SharedPreferencesHelper.putString(app, "getServerUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        for (int n = 1; n <= 3; n++) {
            final int started = n;
            final CordovaWebView webView = AppHarness.webView(AppHarness.start().get());
            // Each start makes exactly one download; after the download fails, the installed page
            // still exists and is shown, and no app_test_temp folder is left behind.
            assertTrue(AppHarness.idleUntil(() -> downloads.get() == started, 15000));
            AppHarness.idleUntil(() -> false, 1000);
            assertTrue(page.isFile());
            assertFalse(new File(dataDir, "app_test_temp").exists());
            assertEquals("file://" + page.getPath(), webView.getUrl());
        }
        server.stop(0);
    }

    /** An archive of one entry, cut off halfway through the entry's data. */
    private static byte[] truncatedZip() throws IOException {
        // 4000 random bytes from seed 1 barely compress, so keeping only the first 2000 bytes cuts
        // the entry's data and drops the central directory that comes after it.
        byte[] content = new byte[4000];
        new Random(1).nextBytes(content);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("app_Eapp/index.html"));
            out.write(content);
        }
        return Arrays.copyOf(bytes.toByteArray(), 2000);
    }

    @Test
    public void failedCheckLeavesPage() throws Exception {
        // AppHarness points the check at a closed loopback port
        CordovaWebView webView = AppHarness.webView(AppHarness.start().get());
        // The check fails on the closed port; two seconds of polling show the blank page stays and
        // no app_test folder is created.
        AppHarness.idleUntil(() -> false, 2000);
        assertEquals("file:///android_asset/emptyTihtml.html", webView.getUrl());
        assertTrue(!new File(dataDir, "app_test").exists());
    }

    @Test
    public void uncaughtExceptionWritesCrashLog() throws Exception {
        AppHarness.start();
        // A thread named worker throws; the handler installed at start writes one file under
        // files/crash with the version, the exception line and a stack frame from this test class.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        }, "worker");
        thread.start();
        thread.join();
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("1.0.4 (20251113)"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: crash for the log"));
        assertTrue(log, log.contains("at " + getClass().getName()));
    }

    @Test
    public void pagesStoreAndReadValues() throws Exception {
        CordovaPlugin plugin = AppHarness.plugin(AppHarness.start().get(), "EappPlugin");
        AppHarness.Callback callback = new AppHarness.Callback();
        // The same callback is reused, so message() reads the newest result each time; a missing
        // key answers an empty string, and getLaunchUrl reads the value stored under launchUrl.
        plugin.execute("setValueForApp", new JSONArray("[\"token\",\"abc\"]"), callback);
        assertEquals("存值成功", callback.message());
        plugin.execute("getValueFromApp", new JSONArray("[\"token\"]"), callback);
        assertEquals("abc", callback.message());
        plugin.execute("getValueFromApp", new JSONArray("[\"missing\"]"), callback);
        assertEquals("", callback.message());
        plugin.execute("setValueForApp", new JSONArray("[\"launchUrl\",\"https://example.com/\"]"), callback);
        plugin.execute("getLaunchUrl", new JSONArray(), callback);
        assertEquals("https://example.com/", callback.message());
    }

    @Test
    public void zipUnpacksIntoFilesFolder() throws Exception {
        MainActivity activity = AppHarness.start().get();
        File zip = new File(app.getCacheDir(), "pages.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry comes before its file, so unZip must handle both kinds of entry;
            // the output lands under getFilesDir().
            out.putNextEntry(new ZipEntry("pages/"));
            out.putNextEntry(new ZipEntry("pages/a.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        new ZipUtils().unZip(zip.getPath(), activity);
        assertEquals("hello", new String(Files.readAllBytes(new File(app.getFilesDir(), "pages/a.txt").toPath()), StandardCharsets.UTF_8));
    }
}
