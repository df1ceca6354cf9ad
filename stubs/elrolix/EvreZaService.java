// Stands in for the OPPO car key service's AIDL (com.oplus.cardigitalkey): the service interface.
package elrolix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface EvreZaService extends IInterface {
    String DESCRIPTOR = "com.oplus.cardigitalkey.ICarEvreZaService";

    void getWirelessCapabilities(IResultCallback callback) throws RemoteException;

    void isCreateEvreZaPossible(IResultCallback callback) throws RemoteException;

    void isSupportedByDevice(IResultCallback callback) throws RemoteException;

    void listEvreZaIds(IResultCallback callback) throws RemoteException;

    void getEvreZa(String evreZaId, IResultCallback callback) throws RemoteException;

    void getVehicleConnectionStatus(String evreZaId, IResultCallback callback) throws RemoteException;

    void registerEvreZaEventCallback(String evreZaId, GeneralWidgetManager.IStatusCallback callback) throws RemoteException;

    void unregisterEvreZaEventCallback(String evreZaId) throws RemoteException;

    void registerRkeCallback(String evreZaId, RkeCallbackSupport.IRkeCallback callback) throws RemoteException;

    void unregisterRkeCallback(String evreZaId) throws RemoteException;

    void changeRkeStatusSubscription(String evreZaId, int[] stId, int[] eventFiltering, boolean reportingMode,
            IResultCallback callback) throws RemoteException;

    void requestRkeAction(String evreZaId, int command, int button, IResultCallback callback) throws RemoteException;

    void stopRkeAction(String evreZaId, int command, int button, IResultCallback callback) throws RemoteException;

    void continueRkeAction(String evreZaId, int command, int button, byte[] parameters, IResultCallback callback)
            throws RemoteException;

    void requestRkeStatus(String evreZaId, int[] stId, IResultCallback callback) throws RemoteException;

    void sendVehicleOemAppMessage(String evreZaId, byte[] message, IResultCallback callback) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this has no onTransact to dispatch calls from another process,
     * and asInterface gives null rather than a proxy for a remote binder.
     */
    abstract class EvreZaServiceStub extends Binder implements EvreZaService {
        public EvreZaServiceStub() {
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
