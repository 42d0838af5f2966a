package com.elnodex.eapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnodex.huagong.zqkj.AppHarness;

import org.apache.cordova.CordovaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    private static final String A = "file:///android_asset/a.html";
    private static final String B = "file:///android_asset/b.html";
    private static final String C = "file:///android_asset/c.html";

    private static <T extends CordovaActivity> T open(Class<T> screen, boolean isWebBack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("url", A + "," + B + "," + C);
        intent.putExtra("title", "{\"title\":\"文档\",\"bgColor\":\"#1E88E5\",\"titleColor\":\"#FFFFFF\",\"titleFont\":\"18\",\"isShow\":\"1\"}");
        intent.putExtra("delayMillis", 2000);
        intent.putExtra("isWebBack", isWebBack);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static String click(CordovaActivity activity, String button) {
        view(activity, button).performClick();
        idle();
        return AppHarness.webView(activity).getUrl();
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    @Test
    public void ordPreviewsEditsSavesAndFitsTheKeyboard() {
        NewActivityZXOrd ord = open(NewActivityZXOrd.class, true);
        assertEquals(B, AppHarness.webView(ord).getUrl());
        assertEquals("编辑", text(ord, "tv_right2"));
        assertEquals(C, click(ord, "tv_right2"));
        assertEquals("保存", text(ord, "tv_right2"));
        assertEquals(C, click(ord, "tv_right2"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(B, AppHarness.webView(ord).getUrl());
        assertEquals("编辑", text(ord, "tv_right2"));

        // The keyboard takes the lower part of the window: the visible part is all that's left.
        View content = view(ord, "lin_all");
        int full = content.getHeight();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full - 200);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(full - 200, content.getHeight());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(full, content.getHeight());
    }

    @Test
    public void leaderPreviewsRevisesEditsAndSaves() {
        NewActivityZXLeader leader = open(NewActivityZXLeader.class, false);
        assertEquals(A, AppHarness.webView(leader).getUrl());
        assertEquals(B, click(leader, "tv_right"));
        assertEquals("修订查看", text(leader, "top_title"));
        assertEquals(A, click(leader, "tv_right"));
        assertEquals("修订", text(leader, "tv_right"));
        assertEquals(C, click(leader, "tv_right2"));
        assertEquals("在线编辑", text(leader, "top_title"));
        assertEquals(C, click(leader, "tv_right2"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(A, AppHarness.webView(leader).getUrl());

        // Without isWebBack the back button closes the screen at once.
        view(leader, "lin_back").performClick();
        assertTrue(leader.isFinishing());
    }

    @Test
    public void webBackWalksThePageHistoryBeforeClosing() {
        NewActivityZXOrd ord = open(NewActivityZXOrd.class, true);
        WebView webView = (WebView) view(ord, "cordovaWebView");
        shadowOf(webView).pushEntryToHistory(B);
        shadowOf(webView).pushEntryToHistory(C);
        view(ord, "lin_back").performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(ord.isFinishing());
        view(ord, "lin_back").performClick();
        assertTrue(ord.isFinishing());
    }
}
