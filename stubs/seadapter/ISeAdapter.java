// Stands in for the Honor Wallet's secure element adapter service, which hands out the digital key service's binder.
package seadapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISeAdapter extends IInterface {
    String DESCRIPTOR = "com.hihonor.baseapi.ISeAdapter";

    /** The binder of the wallet's digital key service. */
    IBinder binder() throws RemoteException;

    abstract class Stub extends Binder implements ISeAdapter {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** An adapter in another process, which this stand-in does not reach. */
        public static class Proxy implements ISeAdapter {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder binder() throws RemoteException {
                throw new RemoteException("Remote adapter not reachable");
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
