// Stands in for the Honor CCC digital key SDK: the binder interface through which the wallet service reports a key's events.
package com.hihonor.cccapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICallback extends IInterface {
    void onKeyStatusChanged(String event, String oldStatus, String newStatus);

    void onProprietaryDataChanged(String event, int eventType, int timestamp, byte[] data);

    void onUserAuthPolicyChanged(String event, String userAuthPolicy);

    void onVehicleNotification(String event, byte[] data);

    abstract class Stub extends Binder implements ICallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
