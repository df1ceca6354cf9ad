/*
 * Sends task results to a remote callback binder as a one-way Binder transaction. onTaskResult
 * writes the interface token, three ints and two optional bundles in a fixed order that the
 * receiving side must read back in the same layout, and asBinder exposes the wrapped binder.
 */
package evreza;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackProxy implements DkFrameworkCallback {
    public final IBinder binder;

    public CallbackProxy(final IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public void onTaskResult(int opcode, int sequence, int errorCode, Bundle request_bundle, Bundle response_bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("org.solrafen.android.evreza.framework.sdk.IDKFrameworkCallback");
            parcel.writeInt(opcode);
            parcel.writeInt(sequence);
            parcel.writeInt(errorCode);
            // Each nullable bundle is preceded by 1 when present and 0 when null, so the reader
            // knows whether bundle contents follow.
            if (request_bundle != null) {
                parcel.writeInt(1);
                request_bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            if (response_bundle != null) {
                parcel.writeInt(1);
                response_bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            // Code 1 with flag 1 (IBinder.FLAG_ONEWAY) and no reply parcel, so the call does not
            // wait; the finally block recycles the parcel even if transact throws.
            this.binder.transact(1, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
