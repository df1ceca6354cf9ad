// Stands in for the Xiaomi digital key service's AIDL: the callback of remote keyless entry events.
package com.xiaomi.digitalkey.ccc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDigitalKeyRkeCallback extends IInterface {
    void onEnduringConfirmation(String requestId, int pprId, int pprStatus, byte[] pprPayload) throws RemoteException;

    void onExecutionStatus(String requestId, int execStatus, int action, int execErrorReason) throws RemoteException;

    void onFunctionStatus(String requestId, int functionId, int functionStatus, byte[] functionPayload) throws RemoteException;

    void onSubscriptionStatus(String requestId, int functionId) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, it has no attachInterface or onTransact, so remote calls reach
     * none.
     */
    abstract class Stub extends Binder implements IDigitalKeyRkeCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
