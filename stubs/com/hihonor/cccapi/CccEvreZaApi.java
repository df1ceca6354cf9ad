// Stands in for the Honor CCC digital key SDK: the binder interface of the Honor Wallet's digital key service.
package com.hihonor.cccapi;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * The service's calls. A wallet offers the ones it overrides; the others, and every call through a
 * {@link Stub.Proxy} (a service in another process, which this stand-in does not reach), fail with
 * RemoteException.
 */
public interface CccEvreZaApi extends IInterface {
    String DESCRIPTOR = "com.hihonor.cccapi.ICccEvreZaApi";

    default EvreZaData createEvreZa(String password, String friendlyName, String vehicleBrandIdentifier,
            String nfcPlacementGraphicsIdentifier, List<String> transports) throws RemoteException {
        throw unsupported();
    }

    default EvreZaData getEvreZa(String evreZaId) throws RemoteException {
        throw unsupported();
    }

    default List<String> listEvreZaIds() throws RemoteException {
        throw unsupported();
    }

    /** NFC, BLE and UWB as the nibbles 0x001, 0x010 and 0x100. */
    default int getWirelessCapabilities() throws RemoteException {
        throw unsupported();
    }

    default int isCreateEvreZaPossible() throws RemoteException {
        throw unsupported();
    }

    default void terminateEvreZa(String evreZaId) throws RemoteException {
        throw unsupported();
    }

    default EvreZaSignature getSignature(String evreZaId, byte[] arbitraryData) throws RemoteException {
        throw unsupported();
    }

    default byte[] getVehicleProprietaryData(String evreZaId) throws RemoteException {
        throw unsupported();
    }

    default void setUserAuthenticationPolicy(String evreZaId, String userAuthPolicy) throws RemoteException {
        throw unsupported();
    }

    default void registerEventCallback(String evreZaId, ICallback callback) throws RemoteException {
        throw unsupported();
    }

    default void unregisterEventCallback(String evreZaId) throws RemoteException {
        throw unsupported();
    }

    default void registerRkeEventCallback(String evreZaId, IRkeCallback callback) throws RemoteException {
        throw unsupported();
    }

    default void unregisterRkeEventCallback(String evreZaId) throws RemoteException {
        throw unsupported();
    }

    default void changeRkeStatusSubscription(String evreZaId, int[] excludeIds, int[] includeIds, boolean prohibition)
            throws RemoteException {
        throw unsupported();
    }

    default void startRkeAction(String evreZaId, int actionIdentifier, int sequenceNumber) throws RemoteException {
        throw unsupported();
    }

    default void stopRkeAction(String evreZaId, int actionIdentifier, int sequenceNumber) throws RemoteException {
        throw unsupported();
    }

    default void continueRkeAction(String evreZaId, int actionIdentifier, int sequenceNumber, byte[] actionData)
            throws RemoteException {
        throw unsupported();
    }

    default void requestRkeStatus(String evreZaId, int statusIdentifier, int sequenceNumber) throws RemoteException {
        throw unsupported();
    }

    default <T extends Parcelable> T requestEvreZaSharing(String evreZaId, KeyConfigurationData data) throws RemoteException {
        throw unsupported();
    }

    default <T extends Parcelable> T getSharingSession(String sessionId) throws RemoteException {
        throw unsupported();
    }

    default <T extends Parcelable> T redeemSharingSession(Uri sharingUrl) throws RemoteException {
        throw unsupported();
    }

    default List<String> listSharingSessionIds() throws RemoteException {
        throw unsupported();
    }

    default void confirmEvreZaSharing(String sessionId) throws RemoteException {
        throw unsupported();
    }

    default void cancelSharingSession(String sessionId) throws RemoteException {
        throw unsupported();
    }

    default void registerSharingCallback(String sessionId, ISharingCallback callback) throws RemoteException {
        throw unsupported();
    }

    default void unregisterSharingCallback(String sessionId) throws RemoteException {
        throw unsupported();
    }

    static RemoteException unsupported() {
        return new RemoteException("Not offered by this digital key service");
    }

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact or asInterface, so a call arriving
     * from another process never reaches these methods; the base Binder answers only its own
     * built-in transactions.
     */
    abstract class Stub extends Binder implements CccEvreZaApi {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** A service in another process. */
        public static class Proxy implements CccEvreZaApi {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
