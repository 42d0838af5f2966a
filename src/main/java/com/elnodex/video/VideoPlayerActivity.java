/*
 * Plays one video URL, received as an intent extra, in a JCVideoPlayerStandard view and reports
 * lifecycle changes to JavaScript through Videoplayer.videoStatusCallBack. onCreate reads the URL
 * and sets up the player. Each onResume installs MyUserActionStandard and clicks the start button,
 * so playback starts or continues whenever the screen returns. onPause pauses the shared
 * JCMediaManager player and reports VIDEO_PAUSE. onDestroy reports VIDEO_EXIT and releases all
 * videos.
 */
package com.elnodex.video;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayerActivity extends AppCompatActivity {
    private TextView back_tx;
    private JCVideoPlayerStandard player;
    String videoUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name in the app's package at runtime, so they
        // must exist under these exact names.
        setContentView(getResources().getIdentifier("activity_videoplayer","layout",getPackageName()));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The "videoUrl" extra is put there by Videoplayer.execute before it starts this activity.
        videoUrl = getIntent().getExtras().getString("videoUrl");
        Log.e("-----视频地址--->",videoUrl);
        back_tx = findViewById(getResources().getIdentifier("video_back","id",getPackageName()));
        player = findViewById(getResources().getIdentifier("player_list_video","id",getPackageName()));

        player.setUp(videoUrl,JCVideoPlayer.SCREEN_LAYOUT_NORMAL,"");
        player.widthRatio = 0;
        player.heightRatio = 0;
        back_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("---->","video back click");
                VideoPlayerActivity.this.finish();
            }
        });
    }


    /**
     * 后退页面
     */
    @Override
    public void onBackPressed() {
        // When backPress returns true, the player handled the press itself and the activity stays
        // open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MediaPlayer.pause throws IllegalStateException in states where pausing is not allowed;
        // catching it lets VIDEO_PAUSE still be reported.
        try {
            JCMediaManager.instance().mediaPlayer.pause();
        } catch (IllegalStateException e) {
            Log.e("--异常捕获-->","-------->");
        }
        Videoplayer.videoStatusCallBack("VIDEO_PAUSE");
        Log.e("------->","onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("------->","onResume");
        // The listener is set before the click, so the event the click fires reaches
        // MyUserActionStandard and is forwarded to JavaScript.
        JCVideoPlayerStandard.setJcUserAction(new MyUserActionStandard());
        player.startButton.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Videoplayer.videoStatusCallBack("VIDEO_EXIT");
        JCVideoPlayer.releaseAllVideos();
        Log.e("------->","destroy");
    }


}
