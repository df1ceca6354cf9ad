// Stands in for the Huawei Wallet digital key SDK: the binder interface of the wallet's digital key service.
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DigitalKeyService extends IInterface {
    String DESCRIPTOR = "com.huawei.wallet.evreza.IDigitalKeyService";

    void createEvreZa(String passTypeId, String password, String appBrand, DigitalKeyCallback2 callback) throws RemoteException;

    void evreZaSupport(String passTypeId, DigitalKeyCallback2 callback) throws RemoteException;

    void getEvreZa(String passTypeId, String evreZaId, DigitalKeyCallback2 callback) throws RemoteException;

    void listEvreZaIds(String passTypeId, DigitalKeyCallback2 callback) throws RemoteException;

    void openInWallet(String passTypeId, String vehicleId) throws RemoteException;

    abstract class Stub extends Binder implements DigitalKeyService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder; only a service in this process is reached. */
        public static DigitalKeyService asInterface(IBinder binder) {
            return binder == null ? null : (DigitalKeyService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
