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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as the launcher does and reaches its plugins as the JS bridge does. */
public class AppHarness {

    /** Starts MainActivity from the launcher intent; the update check goes to a closed loopback port. */
    public static ActivityController<MainActivity> start() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        if (SharedPreferencesHelper.getString(context, "getServerUrl", "").isEmpty()) {
            SharedPreferencesHelper.putString(context, "getServerUrl", "http://127.0.0.1:1/");
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    public static CordovaWebView webView(CordovaActivity activity) {
        try {
            Field appView = CordovaActivity.class.getDeclaredField("appView");
            appView.setAccessible(true);
            return (CordovaWebView) appView.get(activity);
        } catch (ReflectiveOperationException e) {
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
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        /** The last result's message: the plain text of a string, else its JSON. */
        public String message() {
            PluginResult last = results.get(results.size() - 1);
            return last.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? last.getStrMessage() : last.getMessage();
        }

        /** Whether the last result is a success. */
        public boolean ok() {
            return results.get(results.size() - 1).getStatus() == PluginResult.Status.OK.ordinal();
        }
    }
}
