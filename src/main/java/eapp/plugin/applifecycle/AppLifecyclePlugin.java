/*
 * Cordova plugin that reports cold start, foreground and background to JavaScript through
 * callbacks kept open for repeated results. Each event has one static callback slot, and the
 * matching action overwrites it. Foreground and background come from a process-wide lifecycle
 * observer added on first registration, or from the plugin's onResume and onPause while no
 * observer exists. onDestroy clears the slots and removes the observer.
 */
package eapp.plugin.applifecycle;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class AppLifecyclePlugin extends CordovaPlugin {

    private static final String TAG = "AppLifecyclePlugin";
    /**
     * Static, so a registration outlives plugin instances within the process; only the latest
     * registration for each event receives results.
     */
    private static CallbackContext coldStartCallback;
    private static CallbackContext foregroundCallback;
    private static CallbackContext backgroundCallback;
    /**
     * Never reset, not even in onDestroy, so "cold_start" is sent at most once per process.
     */
    private static boolean isColdStart = true;
    private static boolean isLifecycleObserverSetup = false;
    private static LifecycleObserver lifecycleObserver;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("onColdStart".equals(action)) {
            coldStartCallback = callbackContext;
            // A listener registered after the first onColdStart call gets no event, because the
            // flag is already false.
            if (isColdStart) {
                // 冷启动边界：App全新启动时只会触发一次
                sendColdStartEvent();
                isColdStart = false;
            }
            return true;
        } else if ("onForeground".equals(action)) {
            foregroundCallback = callbackContext;
            // 仅在首次注册前台监听时设置生命周期观察者
            setupLifecycleObserver();
            return true;
        } else if ("onBackground".equals(action)) {
            backgroundCallback = callbackContext;
            // 仅在首次注册后台监听时设置生命周期观察者
            setupLifecycleObserver();
            return true;
        } else if ("removeAllListeners".equals(action)) {
            // 清除所有监听
            coldStartCallback = null;
            // The lifecycle observer stays registered; its events are dropped while the callback
            // slots are null.
            foregroundCallback = null;
            backgroundCallback = null;
            
            callbackContext.success();
            return true;
        }
        // Unknown actions return false, which Cordova reports to JavaScript as an invalid action.
        return false;
    }

    /**
     * 设置生命周期观察者（仅在需要时调用）
     */
    private void setupLifecycleObserver() {
        // Checked here and again on the UI thread, because two registrations in a row can both
        // pass this check before the posted task sets the flag.
        if (isLifecycleObserverSetup) return;

        final Activity activity = cordova.getActivity();
        // With no activity the observer is not added now; a later registration tries again.
        if (activity == null) return;

        // 确保在适当的线程中执行
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 标志在UI线程上设置，先检查，避免连续两次注册添加两个观察者
                    if (isLifecycleObserverSetup) return;
                    // 设置生命周期观察者（仅在需要时）
                    LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
                    // ProcessLifecycleOwner emits ON_START when the first activity starts and
                    // ON_STOP after the last one stops, so these events mark the whole app
                    // entering and leaving the foreground.
                    Lifecycle lifecycle = lifecycleOwner.getLifecycle();

                    lifecycle.addObserver(lifecycleObserver = new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_START)
                        public void onMoveToForeground() {
                            sendForegroundEvent();
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                        public void onMoveToBackground() {
                            sendBackgroundEvent();
                        }
                    });

                    isLifecycleObserverSetup = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重写原生生命周期回调；进程生命周期观察者已在发送前后台事件时，此处不再重复发送
     */
    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Only covers the time before an observer exists, so each foreground change is sent once
        // rather than twice.
        if (lifecycleObserver == null) sendForegroundEvent();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        if (lifecycleObserver == null) sendBackgroundEvent();
    }

    public static void sendColdStartEvent() {
        if (coldStartCallback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, "cold_start");
            result.setKeepCallback(true); // 保持回调，用于后续的事件通知
            coldStartCallback.sendPluginResult(result);
        }
    }

    public static void sendForegroundEvent() {
        if (foregroundCallback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, "foreground");
            result.setKeepCallback(true);
            foregroundCallback.sendPluginResult(result);
        }
    }

    public static void sendBackgroundEvent() {
        if (backgroundCallback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, "background");
            result.setKeepCallback(true);
            backgroundCallback.sendPluginResult(result);
        }
    }
    
    @Override
    public void onDestroy() {
        coldStartCallback = null;
        foregroundCallback = null;
        backgroundCallback = null;
        // Resetting the flag and removing the observer lets the next registration add a fresh one,
        // while onResume and onPause report events in between.
        isLifecycleObserverSetup = false;
        // 移除进程生命周期上的观察者，重新注册监听时再添加
        if (lifecycleObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
            lifecycleObserver = null;
        }
    }
}
