// Stand-in for the browser helper library's trusted web activity launcher, which no registry serves.
// It opens getLaunchingUrl() in the browser with a plain VIEW intent that carries
// getCustomTabsCallback() as the Custom Tabs session.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import n.b_2;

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

    protected abstract b_2 getCustomTabsCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle session = new Bundle();
        session.putBinder("android.support.customtabs.extra.SESSION", getCustomTabsCallback());
        // Left to throw when no browser can open the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, getLaunchingUrl()).putExtras(session));
    }
}
