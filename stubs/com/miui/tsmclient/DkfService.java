// Stands in for the Xiaomi wallet's (com.miui.tsmclient) digital key framework service, bound with "com.miui.tsmclient.evreza.ccc.api.action.DKF_SERVICE".
package com.miui.tsmclient;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.evreza.sdk.EvreZaService;
import com.miui.tsmclient.digitalkey.ccc.api.DigitalKeyData;
import com.miui.tsmclient.digitalkey.ccc.api.DigitalKeySignatureResult;
import com.xiaomi.digitalkey.ccc.api.IDigitalKeyCallback;
import com.xiaomi.digitalkey.ccc.api.IDigitalKeyEventCallback;
import com.xiaomi.digitalkey.ccc.api.IDigitalKeyRkeCallback;

import java.util.ArrayList;

import standin.wallet.CarKey;
import standin.wallet.Wallet;

/**
 * Keys live in the wallet's store, which its pairing screen fills. The remote keyless entry and
 * vehicle messaging calls are not offered by this stand-in: they answer error 20004.
 */
public final class DkfService extends EvreZaService.Stub {
    public static final String PACKAGE = "com.miui.tsmclient";
    public static final String ACTION_BIND = "com.miui.tsmclient.evreza.ccc.api.action.DKF_SERVICE";
    private static final int NOT_OFFERED = 20004;
    private static final int INVALID_KEY = 21128;

    private final Context context;

    public DkfService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DigitalKeyData toData(CarKey key) {
        String status = key.status == CarKey.Status.ACTIVE ? "dk_active"
                : key.status == CarKey.Status.SUSPENDED ? "dk_suspend" : "dk_terminated";
        return new DigitalKeyData(key.id, "OWNER".equals(key.role) ? "OWNER" : "SHARED", status, key.vehicleId, "WCC" + key.wcc);
    }

    @Override
    public void getWirelessCapabilities(IDigitalKeyCallback callback) throws RemoteException {
        Bundle result = new Bundle();
        result.putIntegerArrayList("extra_listint", new ArrayList<>(Wallet.deviceRadios(context)));
        callback.onResult(result);
    }

    @Override
    public void listEvreZaIds(IDigitalKeyCallback callback) throws RemoteException {
        ArrayList<String> ids = new ArrayList<>();
        for (CarKey key : wallet().keys()) {
            ids.add(key.id);
        }
        Bundle result = new Bundle();
        result.putStringArrayList("extra_liststr", ids);
        callback.onResult(result);
    }

    @Override
    public void getEvreZa(String evreZaId, IDigitalKeyCallback callback) throws RemoteException {
        CarKey key = wallet().key(evreZaId);
        Bundle result = new Bundle();
        if (key != null) {
            result.putParcelable("extra_dkdata", toData(key));
        }
        callback.onResult(result);
    }

    @Override
    public void getSignature(String evreZaId, byte[] data, IDigitalKeyCallback callback) throws RemoteException {
        Wallet.SignResult signature;
        try {
            signature = wallet().sign(evreZaId, context.getPackageName(), data);
        } catch (IllegalArgumentException e) {
            callback.onError(INVALID_KEY);
            return;
        }
        Bundle result = new Bundle();
        result.putParcelable("extra_dkdata", new DigitalKeySignatureResult(signature.oemAppData,
                signature.signatureDataFields, signature.signatureResponse));
        callback.onResult(result);
    }

    @Override
    public void getVehicleConnectionStatus(String evreZaId, IDigitalKeyCallback callback) throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void changeRkeStatusSubscription(String evreZaId, int[] enduringRequests, int[] stopableRequests, boolean f,
            IDigitalKeyCallback callback) throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void continueRkeAction(String evreZaId, int option, int requestType, byte[] data, IDigitalKeyCallback callback)
            throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void requestRkeAction(String evreZaId, int option, int value, IDigitalKeyCallback callback) throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void requestRkeStatus(String evreZaId, int[] data, IDigitalKeyCallback callback) throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void stopRkeAction(String evreZaId, int option, int requestType, IDigitalKeyCallback callback) throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void sendVehicleOemAppMessage(String evreZaId, byte[] data, IDigitalKeyCallback callback) throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void registerEventCallback(String evreZaId, IDigitalKeyEventCallback eventCallback, IDigitalKeyCallback callback)
            throws RemoteException {
        callback.onResult(new Bundle());
    }

    @Override
    public void registerRkeCallback(String evreZaId, IDigitalKeyRkeCallback rkeCallback, IDigitalKeyCallback callback)
            throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void registerKeyEventCallback(String key, IDigitalKeyCallback callback) throws RemoteException {
        callback.onResult(new Bundle());
    }

    @Override
    public void registerRkeCallback(String key, IDigitalKeyCallback callback) throws RemoteException {
        callback.onError(NOT_OFFERED);
    }

    @Override
    public void unbindWithCallback(IDigitalKeyCallback callback) {
    }

    @Override
    public void unbind() {
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(PACKAGE);
    }
}
