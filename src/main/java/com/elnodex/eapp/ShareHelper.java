package com.elnodex.eapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

/**
 * The share sheet's app items (WeChat, QQ, QQ zone, Weibo), found by name by EappPlugin and
 * NewActivity. The link goes to the app itself as an ACTION_SEND text; the page's callback, where
 * there is one, hears whether that app is installed.
 */
public class ShareHelper {
    private static ShareHelper instance;

    public ShareHelper() {
    }

    public static ShareHelper getIntance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /** Nothing to register: no app's SDK is used, the link goes through Android. */
    public void initShare(Context context) {
    }

    /** scene 0 shares to a friend, 1 to the moments; both go through the WeChat app. */
    public void weChatShare(int scene, JSONObject params, Context context, CallbackContext callback) {
        send(params.optJSONObject("message"), "com.tencent.mm", "未安装微信", context, callback);
    }

    /** scene 0 shares to a QQ friend, 1 to the QQ zone. */
    public void shareNews(JSONObject params, int scene, Activity activity, CordovaInterface cordova, CallbackContext callback, CordovaPlugin plugin) {
        if (scene == 0) {
            send(params.optJSONObject("message"), "com.tencent.mobileqq", "未安装QQ", activity, callback);
        } else {
            send(params.optJSONObject("message"), "com.qzone", "未安装QQ空间", activity, callback);
        }
    }

    public void shareToWeibo(JSONObject message, Activity activity, CallbackContext callback) {
        send(message, "com.sina.weibo", "未安装微博", activity, callback);
    }

    private static void send(JSONObject message, String app, String notInstalled, Context context, CallbackContext callback) {
        String title = message.optString("title");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(app);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + message.optString("url"));
        boolean installed = intent.resolveActivity(context.getPackageManager()) != null;
        if (installed) {
            context.startActivity(intent);
        }
        if (callback != null) {
            if (installed) {
                callback.success("分享成功");
            } else {
                callback.error(notInstalled);
            }
        }
    }
}
