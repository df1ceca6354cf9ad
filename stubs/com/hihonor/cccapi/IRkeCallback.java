// Stands in for the Honor CCC digital key SDK: the binder interface through which the wallet service reports remote keyless entry events.
package com.hihonor.cccapi;

import android.os.Binder;
import android.os.IBinder;

public interface IRkeCallback extends ICallback {
    abstract class Stub extends Binder implements IRkeCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
