/*
 * Binder stub that receives framework callbacks across processes and unpacks them into
 * onTaskResult calls. Subclasses supply onTaskResult, while this class checks the interface
 * descriptor and decodes the parcel.
 */
package evreza;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DkFrameworkCallbackStub extends Binder implements DkFrameworkCallback {
    public static final int NO_FLAGS = 0;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // This range spans FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION. Each such call must
        // carry the matching descriptor, or enforceInterface throws.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface("org.solrafen.android.evreza.framework.sdk.IDKFrameworkCallback");
        }
        if (i == IBinder.INTERFACE_TRANSACTION) {
            parcel2.writeString("org.solrafen.android.evreza.framework.sdk.IDKFrameworkCallback");
            return true;
        }
        if (i == 1) {
            // Reads three ints, then each bundle behind a presence flag, where a zero flag gives
            // null. The order must match the sender's write order.
            onTaskResult(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(parcel) : null);
            return true;
        }
        return super.onTransact(i, parcel, parcel2, i2);
    }

    public DkFrameworkCallbackStub() {
        // Registers this object as the local interface, so an in-process queryLocalInterface
        // returns it directly.
        attachInterface(this, "org.solrafen.android.evreza.framework.sdk.IDKFrameworkCallback");
    }
}
