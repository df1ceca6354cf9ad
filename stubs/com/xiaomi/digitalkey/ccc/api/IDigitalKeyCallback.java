// Stands in for the Xiaomi digital key service's AIDL: the callback through which the service answers a call.
package com.xiaomi.digitalkey.ccc.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDigitalKeyCallback extends IInterface {
    void onError(int result) throws RemoteException;

    void onResult(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IDigitalKeyCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
