// Stands in for the Xiaomi digital key service's AIDL: the callback of a digital key's events.
package com.xiaomi.digitalkey.ccc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDigitalKeyEventCallback extends IInterface {
    void onPropriteryDataChanged() throws RemoteException;

    void onStatusChanged(String status) throws RemoteException;

    void onUserAuthenticationPolicyChanged(String policy) throws RemoteException;

    void onVehicleConnectionStatusUpdated(boolean isConnected) throws RemoteException;

    void onVehicleNotificationReceieved(byte[] msg) throws RemoteException;

    void onVehicleOemAppMessageReceived(byte[] msg) throws RemoteException;

    void onWccChanged(String wcc) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, it has no attachInterface or onTransact, so remote calls reach
     * no method.
     */
    abstract class Stub extends Binder implements IDigitalKeyEventCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
