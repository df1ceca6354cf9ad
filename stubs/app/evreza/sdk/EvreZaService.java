// Stands in for the Xiaomi wallet's (com.miui.tsmclient) digital key framework service AIDL: the service interface.
package app.evreza.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.digitalkey.ccc.api.IDigitalKeyCallback;
import com.xiaomi.digitalkey.ccc.api.IDigitalKeyEventCallback;
import com.xiaomi.digitalkey.ccc.api.IDigitalKeyRkeCallback;

/**
 * Each call answers through its callback: a result Bundle ("extra_dkdata" parcelable, "extra_boolean",
 * "extra_listint", "extra_liststr") or an error code.
 */
public interface EvreZaService extends IInterface {
    String DESCRIPTOR = "com.miui.tsmclient.evreza.ccc.api.IDkfService";

    void getWirelessCapabilities(IDigitalKeyCallback callback) throws RemoteException;

    void listEvreZaIds(IDigitalKeyCallback callback) throws RemoteException;

    void getEvreZa(String evreZaId, IDigitalKeyCallback callback) throws RemoteException;

    void getSignature(String evreZaId, byte[] data, IDigitalKeyCallback callback) throws RemoteException;

    void getVehicleConnectionStatus(String evreZaId, IDigitalKeyCallback callback) throws RemoteException;

    void changeRkeStatusSubscription(String evreZaId, int[] enduringRequests, int[] stopableRequests, boolean f,
            IDigitalKeyCallback callback) throws RemoteException;

    void continueRkeAction(String evreZaId, int option, int requestType, byte[] data, IDigitalKeyCallback callback)
            throws RemoteException;

    void requestRkeAction(String evreZaId, int option, int value, IDigitalKeyCallback callback) throws RemoteException;

    void requestRkeStatus(String evreZaId, int[] data, IDigitalKeyCallback callback) throws RemoteException;

    void stopRkeAction(String evreZaId, int option, int requestType, IDigitalKeyCallback callback) throws RemoteException;

    void sendVehicleOemAppMessage(String evreZaId, byte[] data, IDigitalKeyCallback callback) throws RemoteException;

    void registerEventCallback(String evreZaId, IDigitalKeyEventCallback eventCallback, IDigitalKeyCallback callback)
            throws RemoteException;

    void registerRkeCallback(String evreZaId, IDigitalKeyRkeCallback rkeCallback, IDigitalKeyCallback callback)
            throws RemoteException;

    void registerKeyEventCallback(String key, IDigitalKeyCallback callback) throws RemoteException;

    void registerRkeCallback(String key, IDigitalKeyCallback callback) throws RemoteException;

    void unbindWithCallback(IDigitalKeyCallback callback) throws RemoteException;

    void unbind() throws RemoteException;

    /**
     * Overrides no onTransact, so binder transactions from another process never reach these
     * methods, unlike an AIDL-generated Stub, which unmarshals each call and dispatches it.
     */
    abstract class Stub extends Binder implements EvreZaService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder; only a service in this process is reached. */
        public static EvreZaService asInterface(IBinder binder) {
            return binder == null ? null : (EvreZaService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
