/*
 * Tests the app's LauncherActivity on top of the browser helper launcher. It must open the game
 * URL in the browser with a Custom Tabs session binder, ask for user portrait orientation, send
 * start failures to LaunchRecoveryActivity, and react to browser failure callbacks on that
 * session. The session binder is taken from the started VIEW intent and called as a browser would
 * call it. Recovery starts are read only after idling the main looper, so callbacks may post their
 * work there.
 */
package se.telrizo.tablequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.ICustomTabsCallback;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Only create() is needed because the launcher starts the browser inside onCreate.
     */
    private static Intent launch(Intent intent) {
        Robolectric.buildActivity(LauncherActivity.class, intent).create();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The session as the browser sees it. */
    private static ICustomTabsCallback session(Intent view) {
        // asInterface on a local Stub returns that stub itself, so calls reach the launcher's
        // callback directly on the test thread.
        return ICustomTabsCallback.Stub.asInterface(view.getExtras().getBinder(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void hostCreatesTheApplication() {
        // Robolectric instantiates the application class named in the manifest, so this checks
        // that the manifest names the app's Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
    }

    @Test
    public void opensTheGameInTheBrowserWithTheSession() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).create().get();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With no intent data, the URL comes from the DEFAULT_URL metadata, which here is the game
        // root.
        assertEquals("https://play.game.example/", view.getDataString());
        assertNotNull(session(view));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());

        String game = "https://play.game.example/table/7";
        // Intent data overrides the default and reaches the browser unchanged.
        assertEquals(game, launch(new Intent(Intent.ACTION_VIEW, Uri.parse(game))).getDataString());
    }

    @Test
    public void failedStartOpensRecoveryAndFinishes() {
        // With activity checking on and no browser installed, startActivity throws
        // ActivityNotFoundException. The support code ends in that exception's simple class name.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).create().get();
        Intent recovery = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchRecoveryActivity.class.getName(), recovery.getComponent().getClassName());
        assertEquals("TQ-START-ActivityNotFoundException", recovery.getStringExtra("support_code"));
        assertTrue(activity.isFinishing());
    }

    private static Intent startedAfterLooper() {
        // Runs whatever the callbacks posted to the main looper before reading the next started
        // intent; null means nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void browserFailureReportsOpenRecoveryOnce() throws Exception {
        ICustomTabsCallback session = session(launch(new Intent()));
        // Event 2 and an unknown extra command must start nothing, and the unknown command gets an
        // empty bundle back.
        session.onNavigationEvent(2, Bundle.EMPTY);
        assertTrue(session.extraCallbackWithResult("other.command", Bundle.EMPTY).isEmpty());
        assertNull(startedAfterLooper());

        // Event 3 opens recovery with the default URL. A later crash command still reports success
        // but starts no second recovery, so one report is allowed per launch.
        session.onNavigationEvent(3, Bundle.EMPTY);
        Intent recovery = startedAfterLooper();
        assertEquals("TQ-BROWSER-LOAD", recovery.getStringExtra("support_code"));
        assertEquals("https://play.game.example/", recovery.getStringExtra("game_url"));
        assertTrue(session.extraCallbackWithResult("quality_enforcement.crash", Bundle.EMPTY).getBoolean("success"));
        assertNull(startedAfterLooper());

        // A fresh launch has its own session, and the crash command alone opens recovery with the
        // same browser-load code.
        session = session(launch(new Intent()));
        session.extraCallbackWithResult("quality_enforcement.crash", Bundle.EMPTY);
        assertEquals("TQ-BROWSER-LOAD", startedAfterLooper().getStringExtra("support_code"));
    }
}
