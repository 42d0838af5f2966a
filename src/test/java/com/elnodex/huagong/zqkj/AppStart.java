package com.elnodex.huagong.zqkj;

import com.elnodex.eapp.SharedPreferencesHelper;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does, with the update server from stubs/ on a loopback port, and
 * prints the page loaded at start and after the update (README: "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (AppHarness.UpdateServer server = new AppHarness.UpdateServer()) {
            SharedPreferencesHelper.putString(RuntimeEnvironment.getApplication(), "getServerUrl", server.url);
            // Only created: the first URL is read before start and resume.
            ActivityController<MainActivity> controller = AppHarness.launch().create();
            final CordovaWebView webView = AppHarness.webView(controller.get());
            final String first = webView.getUrl();
            System.out.println("page at start: " + first);
            controller.start().resume().visible();
            // Waits up to 15 s; if the page never changes, the same URL is printed again.
            AppHarness.idleUntil(() -> !first.equals(webView.getUrl()), 15000);
            System.out.println("page after the update: " + webView.getUrl());
            System.out.println("update server saw: " + server.requests);
        }
    }
}
