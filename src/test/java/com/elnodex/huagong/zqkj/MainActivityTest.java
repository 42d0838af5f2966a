package com.elnodex.huagong.zqkj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsBlankPageWithoutPackage() {
        MainActivity activity = AppHarness.start().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/emptyTihtml.html", AppHarness.webView(activity).getUrl());
        assertEquals(true, AppHarness.plugin(activity, "EappPlugin") != null);
    }
}
