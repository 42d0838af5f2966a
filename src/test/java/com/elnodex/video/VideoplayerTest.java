/*
 * Exercises the Videoplayer plugin's "videoplay" action under Robolectric. messages() collects
 * each result's text while asserting that every result keeps the callback open, so the page can
 * keep hearing player states. One test opens the player for a clip registered with the media
 * player shadow. It drives the texture surface and the main looper until the clip plays through,
 * then presses back and checks the whole sequence of messages. The other two tests check the array
 * form of the arguments and arguments that are not JSON.
 */
package com.elnodex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.elnodex.huagong.zqkj.AppHarness;
import com.elnodex.huagong.zqkj.MainActivity;
import com.elnodex.huagong.zqkj.R;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoplayerTest {

    private static List<String> messages(AppHarness.Callback callback) {
        List<String> messages = new ArrayList<>();
        for (PluginResult result : callback.results) {
            // Every result must keep the callback, including the first one answered when the
            // player is opened.
            assertTrue(result.getKeepCallback());
            messages.add(result.getStrMessage());
        }
        return messages;
    }

    @Test
    public void videoplayOpensPlayerAndReportsItsStates() throws Exception {
        String url = "file:///sdcard/clip.mp4";
        // Registers the clip with ShadowMediaPlayer so that preparing this URL succeeds;
        // MediaInfo(1000, 0) gives it a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = AppHarness.start().get();
        AppHarness.Callback callback = new AppHarness.Callback();
        AppHarness.plugin(main, "Videoplayer").execute("videoplay", "{\"videoUrl\":\"" + url + "\"}", callback);
        // Robolectric only records the started intent, so the test builds the player activity
        // itself from that intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, opened).setup();
        // The system hands the player's TextureView its surface; then the clip prepares and plays to its end.
        JCMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Each round sleeps 20 ms of real time for background threads and advances the main looper
        // 100 ms. It stops at three results (opened, VIDEO_START, VIDEO_COMPLETE) or after 200
        // rounds, at most 20 s of looper time for a 1000 ms clip.
        for (int i = 0; i < 200 && callback.results.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        player.get().findViewById(R.id.video_back).performClick();
        assertTrue(player.get().isFinishing());
        // Pausing and destroying the finished player is what produces VIDEO_PAUSE and VIDEO_EXIT
        // after VIDEO_COMPLETE.
        player.pause().stop().destroy();
        assertEquals(List.of("跳转成功", "VIDEO_START", "VIDEO_COMPLETE", "VIDEO_PAUSE", "VIDEO_EXIT"), messages(callback));
    }

    @Test
    public void argsAsThePageSendsThemOpenThePlayer() throws Exception {
        MainActivity main = AppHarness.start().get();
        AppHarness.Callback callback = new AppHarness.Callback();
        AppHarness.plugin(main, "Videoplayer").execute("videoplay", "[{\"videoUrl\":\"clip.mp4\"}]", callback);
        assertEquals(List.of("跳转成功"), messages(callback));
        // The URL reaches the player unchanged in the "videoUrl" extra.
        assertEquals("clip.mp4", shadowOf(main).getNextStartedActivity().getStringExtra("videoUrl"));
    }

    @Test
    public void argsThatAreNotJsonAnswerParameterError() throws Exception {
        MainActivity main = AppHarness.start().get();
        AppHarness.Callback callback = new AppHarness.Callback();
        AppHarness.plugin(main, "Videoplayer").execute("videoplay", "clip.mp4", callback);
        assertEquals(List.of("参数错误"), messages(callback));
        // A parameter error is still answered as a successful result carrying the message, and no
        // activity is started.
        assertTrue(callback.ok());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
