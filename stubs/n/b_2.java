// Stand-in for the browser helper library's callback from the browser, which no registry serves.
// A Binder, so that it travels to the browser as the Custom Tabs session.
package n;

import android.os.Binder;
import android.os.Bundle;

public abstract class b_2 extends Binder {
    /** A navigation event that the browser reports. */
    public abstract void g(int event, Bundle extras);

    /** A command that the browser sends; returns the answer. */
    public abstract Bundle b(String commandName, Bundle commandArgs);
}
