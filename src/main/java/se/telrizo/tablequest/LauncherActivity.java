/*
 * Launches the game through the browser helper library and redirects to the recovery screen when
 * opening fails. Three events lead to LaunchRecoveryActivity with a support code naming the cause:
 * an exception from the library's onCreate, a failed navigation event, or a
 * quality_enforcement.crash command. The callback from getCustomTabsCallback shares one flag and
 * one main-thread handler. Because of that shared flag, only its first failure opens the recovery
 * screen. After a normal start, the requested orientation depends on the SDK level.
 */
package se.telrizo.tablequest;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class LauncherActivity extends com.google.androidbrowserhelper.trusted.LauncherActivity {
    @Override
    protected Uri getLaunchingUrl() {
        return super.getLaunchingUrl();
    }

    @Override
    protected CustomTabsCallback getCustomTabsCallback() {
        Context context = getApplicationContext();
        Uri launchUri = getLaunchingUrl();
        // Created on each call, so the once-only guard covers a single callback object, not the
        // whole app.
        AtomicBoolean reported = new AtomicBoolean();
        Handler handler = new Handler(Looper.getMainLooper());

        return new CustomTabsCallback() {
            // Opens the recovery screen at most once per launch.
            private void reportFailure(String supportCode) {
                // compareAndSet turns false into true for exactly one caller; any later or
                // concurrent failure returns here.
                if (!reported.compareAndSet(false, true)) {
                    return;
                }
                // Posting to the main looper runs the activity start on the UI thread, whichever
                // thread delivers the callback.
                handler.post(() -> LaunchRecoveryActivity.start(
                        context, launchUri, supportCode));
            }

            @Override
            public void onNavigationEvent(int event, Bundle extras) {
                if (event == NAVIGATION_FAILED) {
                    reportFailure("TQ-BROWSER-LOAD");
                }
            }

            @Override
            public Bundle extraCallbackWithResult(String commandName, Bundle commandArgs) {
                if ("quality_enforcement.crash".equals(commandName)) {
                    reportFailure("TQ-BROWSER-LOAD");
                    Bundle result = new Bundle();
                    result.putBoolean("success", true);
                    return result;
                }
                // Other commands get an empty bundle with no success flag.
                return Bundle.EMPTY;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (RuntimeException error) {
            Log.e("TableQuestLaunch", "Could not start the game", error);
            // getData may be null here, in which case validateGameUri substitutes the default
            // address; the code carries the exception's class name, such as
            // TQ-START-IllegalStateException.
            LaunchRecoveryActivity.start(
                    this,
                    getIntent().getData(),
                    "TQ-START-" + error.getClass().getSimpleName());
            finish();
            return;
        }

        // The test is strictly above Oreo (API 26), so Oreo itself gets the unspecified
        // orientation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

}
