/*
 * Tests LaunchRecoveryActivity by building it with Robolectric from an intent that carries
 * game_url and support_code extras, then finding its views by visible text and clicking its
 * buttons. The tests cover the texts shown and the default support code. They cover the URL check
 * that keeps only HTTPS URLs on play.game.example with no port or user info, and the Try again
 * relaunch of LauncherActivity with the checked URL. They also cover Open in Chrome, both when
 * Chrome resolves and when it does not.
 */
package se.telrizo.tablequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchRecoveryActivityTest {
    /**
     * A null argument stores a null extra, which the tests use to reach the activity's defaults.
     * setup() runs create, start and resume, so the layout is attached before views are searched.
     */
    private static LaunchRecoveryActivity open(String gameUrl, String supportCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchRecoveryActivity.class)
                .putExtra("game_url", gameUrl)
                .putExtra("support_code", supportCode);
        return Robolectric.buildActivity(LaunchRecoveryActivity.class, intent).setup().get();
    }

    /**
     * Collects every view under the decor view whose text contains the given string. The tests
     * then count matches, so a label that shows twice fails.
     */
    private static ArrayList<View> find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Only Button matches are clicked, so a TextView that merely contains the label is skipped. If
     * no button matches, nothing happens and the later assertions are what fail.
     */
    private static void click(Activity activity, String label) {
        for (View view : find(activity, label)) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
    }

    @Test
    public void showsTextsAndSupportCode() {
        LaunchRecoveryActivity activity = open(null, "TQ-BROWSER-LOAD");
        assertEquals(1, find(activity, "Let’s get you back").size());
        assertEquals(1, find(activity, "Support code: TQ-BROWSER-LOAD").size());
        // With a null support code the activity falls back to TQ-OPEN, so the default is part of
        // the visible text.
        assertEquals(1, find(open(null, null), "Support code: TQ-OPEN").size());
    }

    @Test
    public void validateGameUriKeepsOnlyTheGamesHttpsUrls() {
        Uri fallback = Uri.parse("https://play.game.example/");
        // Each rejected URL differs from an accepted one in a single way: plain http, another
        // host, an explicit port or user info. Each of them, and null, must map to the game root.
        for (String rejected : new String[] {"http://play.game.example/a", "https://other.example/a",
                "https://play.game.example:8443/a", "https://user@play.game.example/a"}) {
            assertEquals(rejected, fallback, LaunchRecoveryActivity.validateGameUri(Uri.parse(rejected)));
        }
        assertEquals(fallback, LaunchRecoveryActivity.validateGameUri(null));
        // A valid URL comes back equal, with path and query intact, so validation does not reduce
        // accepted URLs to the root.
        Uri good = Uri.parse("https://play.game.example/table/7?seat=2");
        assertEquals(good, LaunchRecoveryActivity.validateGameUri(good));
    }

    @Test
    public void tryAgainRelaunchesWithTheValidatedUrl() {
        LaunchRecoveryActivity activity = open("http://play.game.example/table/7", null);
        click(activity, "Try again");
        Intent retry = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, retry.getAction());
        assertEquals("https://play.game.example/", retry.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, retry.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openInChromeStartsChromeOrShowsWhyNot() {
        // The https URL passes validation and reaches the Chrome intent unchanged, path included.
        LaunchRecoveryActivity activity = open("https://play.game.example/table/7", null);
        click(activity, "Open in Chrome");
        Intent chrome = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chrome.getAction());
        assertEquals("https://play.game.example/table/7", chrome.getDataString());
        assertTrue(chrome.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("com.android.chrome", chrome.getPackage());
        assertTrue(activity.isFinishing());

        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
        // no installed activity handles. Chrome is not installed in the test, so the second click
        // must be caught: the activity stays open and shows the Chrome couldn’t open message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = open("https://play.game.example/table/7", null);
        click(activity, "Open in Chrome");
        assertFalse(activity.isFinishing());
        assertEquals(1, find(activity, "Chrome couldn’t open").size());
    }
}
