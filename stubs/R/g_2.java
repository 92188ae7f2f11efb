// Stand-in for the browser helper library's notification delegation service, which no registry
// serves. The browser that would bind to it is not here, so it hands out no binder.
package R;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class g_2 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
