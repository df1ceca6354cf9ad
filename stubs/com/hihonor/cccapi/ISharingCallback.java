// Stands in for the Honor CCC digital key SDK: the binder interface through which the wallet service reports key sharing events.
package com.hihonor.cccapi;

import android.os.Binder;
import android.os.IBinder;

public interface ISharingCallback extends ICallback {
    abstract class Stub extends Binder implements ISharingCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
