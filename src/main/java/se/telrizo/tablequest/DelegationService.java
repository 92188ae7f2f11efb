package se.telrizo.tablequest;

import R.g_2;

/**
 * Only defers to the superclass; keep super.onCreate() as the first call.
 */
public class DelegationService extends g_2 {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
