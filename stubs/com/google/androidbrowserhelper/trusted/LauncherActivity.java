// Stand-in for the browser helper library's trusted web activity launcher: the one served (2.0.0)
// has no getCustomTabsCallback().
// It opens getLaunchingUrl() in the browser with a plain VIEW intent that carries
// getCustomTabsCallback() as the Custom Tabs session.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.ICustomTabsCallback;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsIntent;

public abstract class LauncherActivity extends Activity {
    /** The launch intent's data, else the default URL that the manifest gives this activity. */
    protected Uri getLaunchingUrl() {
        Uri data = getIntent().getData();
        if (data != null) {
            return data;
        }
        try {
            return Uri.parse(getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA).metaData
                    .getString("android.support.customtabs.trusted.DEFAULT_URL"));
        } catch (PackageManager.NameNotFoundException error) {
            throw new IllegalStateException(error);
        }
    }

    protected abstract CustomTabsCallback getCustomTabsCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomTabsCallback callback = getCustomTabsCallback();
        Bundle session = new Bundle();
        // The browser calls back through this binder.
        session.putBinder(CustomTabsIntent.EXTRA_SESSION, new ICustomTabsCallback.Stub() {
            @Override
            public void onNavigationEvent(int event, Bundle extras) {
                callback.onNavigationEvent(event, extras);
            }

            @Override
            public void extraCallback(String name, Bundle args) {
                callback.extraCallback(name, args);
            }

            @Override
            public Bundle extraCallbackWithResult(String name, Bundle args) {
                return callback.extraCallbackWithResult(name, args);
            }

            @Override
            public void onMessageChannelReady(Bundle extras) {
                callback.onMessageChannelReady(extras);
            }

            @Override
            public void onPostMessage(String message, Bundle extras) {
                callback.onPostMessage(message, extras);
            }

            @Override
            public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {
                callback.onRelationshipValidationResult(relation, origin, result, extras);
            }
        });
        // Left to throw when no browser can open the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, getLaunchingUrl()).putExtras(session));
    }
}
