package com.elnodex.video;

import android.util.Log;

import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;

/**
 * Bridges player user actions to the plugin callback; only start, pause, resume and auto-complete
 * events are forwarded, the rest are just logged.
 */
class MyUserActionStandard implements JCUserActionStandard {
    /**
     * user action event of player
     * @param eventType  type of the user action
     * @param url        url currently playing
     * @param screen     screen state of the player
     * @param objects    determined by eventType, objects = null if has no param
     */
    @Override
    public void onEvent(int eventType, String url, int screen, Object... objects) {
        // Event codes are plain integers; 0 to 12 and 101 to 102 are handled, anything else falls
        // to the default log line.
        switch (eventType) {
            case 0:
                Log.e("USER_EVENT", "ON_CLICK_START_ICON");
                // Both start by icon (0) and start by thumbnail (101) report the same VIDEO_START
                // status to JavaScript.
                Videoplayer.videoStatuCallBack("VIDEO_START");
                break;
            case 1:
                Log.e("USER_EVENT", "ON_CLICK_START_ERROR");
                break;
            case 2:
                Log.e("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE");
                break;
            case 3:
                Videoplayer.videoStatuCallBack("VIDEO_PAUSE");
                Log.e("USER_EVENT", "ON_CLICK_PAUSE");
                break;
            case 4:
                Videoplayer.videoStatuCallBack("VIDEO_RESUME");
                Log.e("USER_EVENT", "ON_CLICK_RESUME");
                break;
            case 5:
                Log.e("USER_EVENT", "ON_SEEK_POSITION");
                break;
            case 6:
                // Code 6 is the only path that reports VIDEO_COMPLETE; code 2 logs without
                // forwarding.
                Videoplayer.videoStatuCallBack("VIDEO_COMPLETE");
                Log.e("USER_EVENT", "ON_AUTO_COMPLETE");
                break;
            case 7:
                Log.e("USER_EVENT", "ON_ENTER_FULLSCREEN");
                break;
            case 8:
                Log.e("USER_EVENT", "ON_QUIT_FULLSCREEN");
                break;
            case 9:
                Log.e("USER_EVENT", "ON_ENTER_TINYSCREEN");
                break;
            case 10:
                Log.e("USER_EVENT", "ON_QUIT_TINYSCREEN");
                break;
            case 11:
                Log.e("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME");
                break;
            case 12:
                Log.e("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION");
                break;
            case 101:
                Log.e("USER_EVENT", "ON_CLICK_START_THUMB");
                Videoplayer.videoStatuCallBack("VIDEO_START");
                break;
            case 102:
                Log.e("USER_EVENT", "ON_CLICK_BLANK");
                break;
            default:
                Log.e("USER_EVENT", "unknow");
                break;
        }
    }
}
