package com.elnodex.huagong.zqkj;

import android.content.Intent;

import com.elnodex.eapp.SharedPreferencesHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does and reaches its plugins as the JS bridge does. */
public class AppHarness {

    /** Starts MainActivity from the launcher intent; the update check goes to a closed loopback port. */
    public static ActivityController<MainActivity> start() {
        // Runs create, start, resume and visible.
        return launch().setup();
    }

    /** MainActivity built from the launcher intent, not yet created. */
    public static ActivityController<MainActivity> launch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Only fills an empty value, so a server URL stored earlier in the same test is kept. Port
        // 1 on loopback refuses connections, so the check fails at once.
        if (SharedPreferencesHelper.getString(context, "getServerUrl", "").isEmpty()) {
            SharedPreferencesHelper.putString(context, "getServerUrl", "http://127.0.0.1:1/");
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch);
    }

    public static CordovaWebView webView(CordovaActivity activity) {
        try {
            // "appView" is a private field of CordovaActivity; renaming it there breaks every test
            // that reaches the WebView.
            Field appView = CordovaActivity.class.getDeclaredField("appView");
            appView.setAccessible(true);
            return (CordovaWebView) appView.get(activity);
        } catch (ReflectiveOperationException e) {
            // Turns a missing field into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The plugin registered under this service name by res/xml/config.xml. */
    public static CordovaPlugin plugin(CordovaActivity activity, String service) {
        return webView(activity).getPluginManager().getPlugin(service);
    }

    /** A CallbackContext that records every result sent to the page. */
    public static class Callback extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public Callback() {
            // No WebView is given; sendPluginResult is overridden so none is needed.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        /** The last result's message: the plain text of a string, else its JSON. */
        public String message() {
            // Throws if the plugin has not answered yet.
            PluginResult last = results.get(results.size() - 1);
            return last.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? last.getStrMessage() : last.getMessage();
        }

        /** Whether the last result is a success. */
        public boolean ok() {
            // Status is stored as the enum's ordinal.
            return results.get(results.size() - 1).getStatus() == PluginResult.Status.OK.ordinal();
        }
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                // The condition is read once more, so a last-moment change still counts.
                return condition.getAsBoolean();
            }
            Thread.sleep(50);
        }
    }

    /** The update server from stubs/ on a free loopback port; keeps the request lines it prints. */
    public static class UpdateServer implements AutoCloseable {
        public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        public final String url;
        private final Process process;

        public UpdateServer() throws IOException {
            // Runs the single-file source server with the same JDK; port 0 lets the system pick a
            // free port.
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/update-server/UpdateServer.java",
                    "0", "stubs/update-server/packages").redirectErrorStream(true).start();
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Blocks until the server prints its first line, "listening on <port>".
            url = "http://127.0.0.1:" + out.readLine().replace("listening on ", "") + "/eapp/baseService/";
            // Keeps draining the output so a full pipe never stalls the server. The list is
            // synchronized because this thread writes it while the test reads it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String line; (line = out.readLine()) != null; ) {
                            requests.add(line);
                        }
                    } catch (IOException ignored) {
                    }
                }
            }).start();
        }

        @Override
        public void close() {
            // Stops the server even when the test fails.
            process.destroy();
        }
    }
}
