/*
 * Checks through Robolectric that the manifest exposes DelegationService to a browser. An intent
 * with the trusted web activity service action, the default category and this package must resolve
 * to that service, and the created service must return a binder from onBind.
 */
package se.telrizo.tablequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelegationServiceTest {
    @Test
    public void browserFindsAndStartsTheService() {
        Intent bind = new Intent("android.support.customtabs.trusted.TRUSTED_WEB_ACTIVITY_SERVICE")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage("se.telrizo.tablequest");
        // resolveService gives null when nothing matches, so a missing manifest entry fails as a
        // NullPointerException on found.serviceInfo rather than as an assertion message.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(bind, 0);
        assertEquals(DelegationService.class.getName(), found.serviceInfo.name);
        assertNotNull(Robolectric.buildService(DelegationService.class, bind).create().get().onBind(bind));
    }
}
