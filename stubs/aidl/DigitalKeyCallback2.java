// Stands in for the Huawei Wallet digital key SDK: the binder callback of the wallet's digital key service.
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyFrameworkException;
import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyResponse;

public interface DigitalKeyCallback2 extends IInterface {
    void onResponse(DigitalKeyResponse response) throws RemoteException;

    void onError(DigitalKeyFrameworkException error) throws RemoteException;

    abstract class Stub extends Binder implements DigitalKeyCallback2 {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
