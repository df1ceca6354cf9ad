/*
 * Wraps a remote service binder with no methods of its own, so ProcessRequestRunnable transacts on
 * its binder field directly.
 */
package evreza;

import android.os.IBinder;

public final class ServiceBinderProxy implements CarConnectionManagerFlutterApi {
    public final IBinder binder;

    public ServiceBinderProxy(final IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
