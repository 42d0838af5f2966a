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
        // The codes of JCUserAction and JCUserActionStandard are handled; anything else falls to
        // the default log line.
        switch (eventType) {
            case ON_CLICK_START_ICON:
                Log.e("USER_EVENT", "ON_CLICK_START_ICON");
                // Both start by icon and start by thumbnail report the same VIDEO_START status to
                // JavaScript.
                Videoplayer.videoStatusCallBack("VIDEO_START");
                break;
            case ON_CLICK_START_ERROR:
                Log.e("USER_EVENT", "ON_CLICK_START_ERROR");
                break;
            case ON_CLICK_START_AUTO_COMPLETE:
                Log.e("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE");
                break;
            case ON_CLICK_PAUSE:
                Videoplayer.videoStatusCallBack("VIDEO_PAUSE");
                Log.e("USER_EVENT", "ON_CLICK_PAUSE");
                break;
            case ON_CLICK_RESUME:
                Videoplayer.videoStatusCallBack("VIDEO_RESUME");
                Log.e("USER_EVENT", "ON_CLICK_RESUME");
                break;
            case ON_SEEK_POSITION:
                Log.e("USER_EVENT", "ON_SEEK_POSITION");
                break;
            case ON_AUTO_COMPLETE:
                // ON_AUTO_COMPLETE is the only path that reports VIDEO_COMPLETE;
                // ON_CLICK_START_AUTO_COMPLETE logs without forwarding.
                Videoplayer.videoStatusCallBack("VIDEO_COMPLETE");
                Log.e("USER_EVENT", "ON_AUTO_COMPLETE");
                break;
            case ON_ENTER_FULLSCREEN:
                Log.e("USER_EVENT", "ON_ENTER_FULLSCREEN");
                break;
            case ON_QUIT_FULLSCREEN:
                Log.e("USER_EVENT", "ON_QUIT_FULLSCREEN");
                break;
            case ON_ENTER_TINYSCREEN:
                Log.e("USER_EVENT", "ON_ENTER_TINYSCREEN");
                break;
            case ON_QUIT_TINYSCREEN:
                Log.e("USER_EVENT", "ON_QUIT_TINYSCREEN");
                break;
            case ON_TOUCH_SCREEN_SEEK_VOLUME:
                Log.e("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME");
                break;
            case ON_TOUCH_SCREEN_SEEK_POSITION:
                Log.e("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION");
                break;
            case ON_CLICK_START_THUMB:
                Log.e("USER_EVENT", "ON_CLICK_START_THUMB");
                Videoplayer.videoStatusCallBack("VIDEO_START");
                break;
            case ON_CLICK_BLANK:
                Log.e("USER_EVENT", "ON_CLICK_BLANK");
                break;
            default:
                Log.e("USER_EVENT", "unknow");
                break;
        }
    }
}
