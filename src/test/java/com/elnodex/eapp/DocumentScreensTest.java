/*
 * Robolectric tests of the two Cordova document screens NewActivityZXOrd and NewActivityZXLeader.
 * Each is opened with a comma-separated url extra of three pages, a JSON title bar, an optional
 * delayMillis and an isWebBack flag. The title-bar buttons switch the WebView between the pages. A
 * save shows a toast and then, after the delay, reloads the screen's viewing page. Helpers click a
 * view by resource name, run the main looper and read back the loaded URL, so each assertion
 * follows one step of that cycle.
 */
package com.elnodex.eapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnodex.huagong.zqkj.AppHarness;

import org.apache.cordova.CordovaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    /**
     * The three pages in url order; which one is shown at first and after each button depends on
     * the screen.
     */
    private static final String A = "file:///android_asset/a.html";
    private static final String B = "file:///android_asset/b.html";
    private static final String C = "file:///android_asset/c.html";

    /** Opens the screen on a, b and c; a delayMillis of 0 leaves the extra out. */
    private static <T extends CordovaActivity> ActivityController<T> open(Class<T> screen, boolean isWebBack, int delayMillis) {
        return open(screen, isWebBack, delayMillis, A + "," + B + "," + C);
    }

    private static <T extends CordovaActivity> ActivityController<T> open(Class<T> screen, boolean isWebBack, int delayMillis, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("url", url);
        intent.putExtra("title", "{\"title\":\"文档\",\"bgColor\":\"#1E88E5\",\"titleColor\":\"#FFFFFF\",\"titleFont\":\"18\",\"isShow\":\"1\"}");
        // Leaving the extra out makes the screen use its default delay.
        if (delayMillis > 0) {
            intent.putExtra("delayMillis", delayMillis);
        }
        intent.putExtra("isWebBack", isWebBack);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs the tasks the screen posted while starting, so its first page is loaded before the
        // test reads it.
        idle();
        return controller;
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

    /** 编辑, 保存, then 返回 inside the save delay: the screen is gone when the reload comes due. */
    private static void saveThenLeave(ActivityController<? extends CordovaActivity> screen, long delayMillis) {
        click(screen.get(), "tv_right2");
        click(screen.get(), "tv_right2");
        view(screen.get(), "lin_back").performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Idling past the delay lets the pending reload come due after the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMillis));
    }

    @Test
    public void ordPreviewsEditsSavesAndFitsTheKeyboard() {
        ActivityController<NewActivityZXOrd> screen = open(NewActivityZXOrd.class, false, 0);
        NewActivityZXOrd ord = screen.get();
        // The order screen opens on the second page, b.
        assertEquals(B, AppHarness.webView(ord).getUrl());
        // The WebView refuses mixed content, so an https page cannot load http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) view(ord, "cordovaWebView")).getSettings().getMixedContentMode());
        assertEquals("编辑", text(ord, "tv_right2"));
        // 编辑 switches to page c, and the button turns into 保存.
        assertEquals(C, click(ord, "tv_right2"));
        assertEquals("保存", text(ord, "tv_right2"));
        // Saving keeps page c, and the reload back to b waits for the delay.
        assertEquals(C, click(ord, "tv_right2"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Without delayMillis the reload waits the default 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(C, AppHarness.webView(ord).getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // At 3000 ms, the reload brings back b and the button reads 编辑 again.
        assertEquals(B, AppHarness.webView(ord).getUrl());
        assertEquals("编辑", text(ord, "tv_right2"));

        // The keyboard takes the lower part of the window: the visible part is all that's left.
        View content = view(ord, "lin_all");
        int full = content.getHeight();
        // Shrinking the display height by 200 and dispatching a layout pass gives lin_all exactly
        // 200 less height; restoring the height gives it back.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full - 200);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(full - 200, content.getHeight());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(full, content.getHeight());
        saveThenLeave(screen, 3000);
    }

    @Test
    public void leaderPreviewsRevisesEditsAndSaves() {
        // The delayMillis of 2000 replaces the default wait before the reload.
        ActivityController<NewActivityZXLeader> screen = open(NewActivityZXLeader.class, false, 2000);
        NewActivityZXLeader leader = screen.get();
        assertEquals(A, AppHarness.webView(leader).getUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) view(leader, "cordovaWebView")).getSettings().getMixedContentMode());
        // tv_right toggles between page a and the revision page b, and the title follows the page.
        assertEquals(B, click(leader, "tv_right"));
        assertEquals("修订查看", text(leader, "top_title"));
        assertEquals(A, click(leader, "tv_right"));
        assertEquals("修订", text(leader, "tv_right"));
        // tv_right2 opens page c for online editing, and tapping it again saves.
        assertEquals(C, click(leader, "tv_right2"));
        assertEquals("在线编辑", text(leader, "top_title"));
        assertEquals(C, click(leader, "tv_right2"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After the 2000 ms delay, the screen reloads page a.
        assertEquals(A, AppHarness.webView(leader).getUrl());

        // Without isWebBack the back button closes the screen at once, even while a save waits.
        saveThenLeave(screen, 2000);
    }

    @Test
    public void buttonsSkipPagesTheUrlDoesNotHold() {
        // With only page a, or with no url at all, the buttons have no page to switch to, so the
        // shown URL stays the same even after a save's delay.
        for (String url : new String[]{A, null}) {
            for (Class<? extends CordovaActivity> screen : List.of(NewActivityZXOrd.class, NewActivityZXLeader.class)) {
                CordovaActivity activity = open(screen, false, 1000, url).get();
                String shown = AppHarness.webView(activity).getUrl();
                assertEquals(shown, click(activity, "tv_right"));
                assertEquals(shown, click(activity, "tv_right"));
                assertEquals(shown, click(activity, "tv_right2"));
                assertEquals(shown, click(activity, "tv_right2"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                assertEquals(shown, AppHarness.webView(activity).getUrl());
            }
        }
    }

    @Test
    public void webBackWalksThePageHistoryBeforeClosing() {
        NewActivityZXOrd ord = open(NewActivityZXOrd.class, true, 2000).get();
        WebView webView = (WebView) view(ord, "cordovaWebView");
        // Two history entries give the WebView pages to go back to.
        shadowOf(webView).pushEntryToHistory(B);
        shadowOf(webView).pushEntryToHistory(C);
        view(ord, "lin_back").performClick();
        // With isWebBack set, the first tap goes back one page and leaves the screen open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(ord.isFinishing());
        view(ord, "lin_back").performClick();
        // The second tap closes the screen.
        assertTrue(ord.isFinishing());
    }
}
