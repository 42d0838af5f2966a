/*
 * Tests AppLifecyclePlugin's cold-start, foreground and background events, which follow
 * ProcessLifecycleOwner. Each test starts the main activity and looks up the plugin; leave() sends
 * the app to the background after each test, and leaveAndReturn() also brings it back to the
 * front. listen() registers the two listeners from another thread, as the bridge does, then runs
 * the main looper so that work the plugin posted there completes. The tests count results per
 * callback to show that each transition is heard exactly once, also after the screen is recreated,
 * and that removeAllListeners silences both.
 */
package eapp.plugin.applifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.elnodex.huagong.zqkj.AppHarness;
import com.elnodex.huagong.zqkj.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLifecyclePluginTest {
    private ActivityController<MainActivity> app;
    private CordovaPlugin plugin;

    @Before
    public void start() {
        // Android creates the declared provider as the process starts; Robolectric does not.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.elnodex.huagong.zqkj.lifecycle-process");
        app = AppHarness.start();
        plugin = AppHarness.plugin(app.get(), "AppLifecyclePlugin");
    }

    /** Sends the app to the background, past ProcessLifecycleOwner's delay (it outlives a test here). */
    @After
    public void leave() {
        // Pause then stop is the order Android uses when the app leaves the screen.
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Registers both listeners off the main thread, as the page's calls arrive. */
    private void listen(AppHarness.Callback foreground, AppHarness.Callback background) throws Exception {
        Thread bridge = new Thread(() -> {
            try {
                plugin.execute("onForeground", new JSONArray(), foreground);
                plugin.execute("onBackground", new JSONArray(), background);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        // Joining makes sure both execute calls have returned before the looper is run.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void leaveAndReturn() {
        leave();
        // Restarting and resuming the same activity brings the process back to the front, which
        // should give one foreground event.
        app.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coldStartOnceThenForegroundAndBackground() throws Exception {
        AppHarness.Callback cold = new AppHarness.Callback();
        plugin.execute("onColdStart", new JSONArray(), cold);
        assertEquals("cold_start", cold.message());
        assertTrue(cold.results.get(0).getKeepCallback());
        AppHarness.Callback again = new AppHarness.Callback();
        plugin.execute("onColdStart", new JSONArray(), again);
        // A second onColdStart gets no answer at all, not even an error.
        assertEquals(0, again.results.size());

        AppHarness.Callback foreground = new AppHarness.Callback();
        AppHarness.Callback background = new AppHarness.Callback();
        listen(foreground, background);
        // Counts what registration already answered, so that only the return is measured below.
        int heard = foreground.results.size();
        leaveAndReturn();
        // Heard once, from the process leaving and reaching the front.
        assertEquals("background", background.message());
        assertEquals(1, background.results.size());
        assertEquals(heard + 1, foreground.results.size());
        assertEquals("foreground", foreground.message());
        assertTrue(background.results.get(0).getKeepCallback());

        // A recreated screen registers again; still heard once.
        app.pause().stop().destroy();
        app = AppHarness.start();
        plugin = AppHarness.plugin(app.get(), "AppLifecyclePlugin");
        foreground = new AppHarness.Callback();
        background = new AppHarness.Callback();
        listen(foreground, background);
        // The app is in front, so registering answers "foreground" at once here.
        assertEquals(1, foreground.results.size());
        leaveAndReturn();
        assertEquals(1, background.results.size());
        assertEquals(2, foreground.results.size());
    }

    @Test
    public void removeAllListenersSilencesEvents() throws Exception {
        AppHarness.Callback foreground = new AppHarness.Callback();
        AppHarness.Callback background = new AppHarness.Callback();
        listen(foreground, background);
        // Registering while the app is in front may answer "foreground" at once.
        int heard = foreground.results.size();
        AppHarness.Callback removed = new AppHarness.Callback();
        plugin.execute("removeAllListeners", new JSONArray(), removed);
        assertTrue(removed.ok());
        leaveAndReturn();
        // No new foreground event and no background event arrive after removal, although the app
        // left and returned.
        assertEquals(heard, foreground.results.size());
        assertEquals(0, background.results.size());
    }
}
