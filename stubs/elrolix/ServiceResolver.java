// Stands in for the OPPO car key client library: finds the service that answers an intent on this phone.
package elrolix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class ServiceResolver {
    private final Context context;

    public ServiceResolver(Context context) {
        this.context = context;
    }

    /** The installed service for the intent, or null. */
    public ResolveInfo resolveService(Intent intent) {
        return context.getPackageManager().resolveService(intent, 0);
    }
}
