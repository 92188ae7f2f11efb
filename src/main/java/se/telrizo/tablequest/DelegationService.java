/*
 * Trusted Web Activity delegation service that adds nothing to the library's default startup.
 */
package se.telrizo.tablequest;

public class DelegationService extends com.google.androidbrowserhelper.trusted.DelegationService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
