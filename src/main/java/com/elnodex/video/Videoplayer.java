/*
 * Cordova bridge between JavaScript and the native player. execute handles "videoplay": it stores
 * the caller's CallbackContext in a static field and launches VideoPlayerActivity with the
 * requested URL. videoStatusCallBack is called from the activity and from MyUserActionStandard,
 * and sends status strings back through that same stored context. Every result uses OK status with
 * keepCallback set, so one JavaScript callback receives the launch reply and every later status.
 * execute must run before any status is sent, because the field is assigned only there.
 */
package com.elnodex.video;

import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that opens the video player and reports its state back to JavaScript.
 */
public class Videoplayer extends CordovaPlugin {
    /**
     * Static, so it is shared by all plugin instances; each new "videoplay" call replaces it, and
     * later statuses go to the most recent caller.
     */
    private static CallbackContext VideoCallBack;
    /**
     * Maps an action name to the message sent. Most cases send their own name.
     * "ON_CLICK_START_THUMB" sends "VIDEO_START". Any other name sends a fixed unknown-status
     * text, still with OK status.
     */
    public static void videoStatusCallBack(String action) {
        switch (action) {
            case "VIDEO_START":
                Log.e("-------->", "VIDEO_START");
                PluginResult result_Start = new PluginResult(PluginResult.Status.OK, "VIDEO_START");
                // Without keepCallback, Cordova would drop the callback after this first result,
                // and later pause, resume or exit messages would not reach JavaScript.
                result_Start.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result_Start);
                break;
            case "ON_CLICK_START_THUMB":
                Log.e("-------->", "ON_CLICK_START_THUMB");
                PluginResult result_Thumb = new PluginResult(PluginResult.Status.OK, "VIDEO_START");
                result_Thumb.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result_Thumb);
                break;
            case "VIDEO_PAUSE":
                Log.e("-------->", "VIDEO_PAUSE");
                PluginResult result_Pause = new PluginResult(PluginResult.Status.OK, "VIDEO_PAUSE");
                result_Pause.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result_Pause);
                break;
            case "VIDEO_RESUME":
                Log.e("-------->", "VIDEO_RESUME");
                PluginResult result_Resume = new PluginResult(PluginResult.Status.OK, "VIDEO_RESUME");
                result_Resume.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result_Resume);
                break;
            case "VIDEO_COMPLETE":
                Log.e("-------->", "VIDEO_COMPLETE");
                PluginResult result_Complete = new PluginResult(PluginResult.Status.OK, "VIDEO_COMPLETE");
                result_Complete.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result_Complete);
                break;
            case "VIDEO_EXIT":
                Log.e("-------->", "VIDEO_EXIT");
                PluginResult result_exit = new PluginResult(PluginResult.Status.OK, "VIDEO_EXIT");
                result_exit.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result_exit);
                break;
            default:
                Log.e("-------->", "未知状态");
                PluginResult result_false = new PluginResult(PluginResult.Status.OK, "未知状态");
                result_false.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result_false);
                break;
        }
    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, which Cordova treats as an unknown action.
        if (action.equals("videoplay")) {
            // The context is stored before parsing, so the parse-error reply below also goes
            // through it.
            VideoCallBack = callbackContext;
            try {
                // args is a JSON array string whose first element is an object with a "videoUrl"
                // field (a bare object string works too); a parse failure or missing field lands in
                // the catch below.
                JSONObject dataobj = args.startsWith("[") ? new JSONArray(args).getJSONObject(0) : new JSONObject(args);
                Log.e("-----传入--->", "videoUrl" + dataobj.getString("videoUrl"));
                final String videoUrl = dataobj.getString("videoUrl");
                // The activity is started from the Cordova host activity, so the player screen
                // opens on top of the web view.
                Intent intent = new Intent(this.cordova.getActivity(), VideoPlayerActivity.class);
                //传递参数
                intent.putExtra("videoUrl", videoUrl);
                //启动
                this.cordova.getActivity().startActivity(intent);
                //回调
                PluginResult result = new PluginResult(PluginResult.Status.OK, "跳转成功");
                result.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result);
            } catch (JSONException e) {
                Log.e("-------->", "videoplay参数没传进来");
                // A bad or missing argument is still reported with OK status, so JavaScript has to
                // check the message text to tell it apart from a successful launch.
                PluginResult result_false = new PluginResult(PluginResult.Status.OK, "参数错误");
                result_false.setKeepCallback(true);
                VideoCallBack.sendPluginResult(result_false);
            }
            // Returns true even after a parse error, because the error has already been reported
            // through the callback.
            return true;
        }
        return false;
    }
}
