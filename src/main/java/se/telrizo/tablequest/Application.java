/*
 * Application subclass whose startup does nothing beyond the platform default.
 */
package se.telrizo.tablequest;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
