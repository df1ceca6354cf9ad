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
import java.util.function.ToIntFunction;

import standin.wallet.CarKey;
import standin.wallet.Vehicle;
import standin.wallet.Wallet;

/**
 * Keys live in the wallet's store, which its pairing screen fills. The remote keyless entry and
 * vehicle messaging calls reach the key's car; a request it refuses answers error 20002.
 */
public final class DkfService extends EvreZaService.Stub {
    public static final String PACKAGE = "com.miui.tsmclient";
    public static final String ACTION_BIND = "com.miui.tsmclient.evreza.ccc.api.action.DKF_SERVICE";
    private static final int VEHICLE_FAILED = 20002;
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
        Vehicle car = wallet().car(evreZaId);
        if (car == null) {
            callback.onError(INVALID_KEY);
            return;
        }
        Bundle result = new Bundle();
        result.putBoolean("extra_boolean", car.connected);
        callback.onResult(result);
    }

    @Override
    public void changeRkeStatusSubscription(String evreZaId, int[] enduringRequests, int[] stopableRequests, boolean f,
            IDigitalKeyCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.connected ? Vehicle.OK : Vehicle.OUT_OF_RANGE);
    }

    @Override
    public void continueRkeAction(String evreZaId, int option, int requestType, byte[] data, IDigitalKeyCallback callback)
            throws RemoteException {
        toCar(evreZaId, callback, car -> car.keep(evreZaId, option, requestType));
    }

    @Override
    public void requestRkeAction(String evreZaId, int option, int value, IDigitalKeyCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.request(evreZaId, option, value));
    }

    @Override
    public void requestRkeStatus(String evreZaId, int[] data, IDigitalKeyCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.reportStatus(evreZaId, data));
    }

    @Override
    public void stopRkeAction(String evreZaId, int option, int requestType, IDigitalKeyCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.stop(evreZaId, option, requestType));
    }

    @Override
    public void sendVehicleOemAppMessage(String evreZaId, byte[] data, IDigitalKeyCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.receive(data));
    }

    @Override
    public void registerEventCallback(String evreZaId, IDigitalKeyEventCallback eventCallback, IDigitalKeyCallback callback)
            throws RemoteException {
        Vehicle car = wallet().car(evreZaId);
        if (car == null) {
            callback.onError(INVALID_KEY);
            return;
        }
        car.listenEvents(evreZaId, new Vehicle.Listener() {
            @Override
            public void connectionChanged(boolean connected) {
                try {
                    eventCallback.onVehicleConnectionStatusUpdated(connected);
                } catch (RemoteException ignored) {
                    // the app is gone
                }
            }

            @Override
            public void oemMessage(byte[] message) {
                try {
                    eventCallback.onVehicleOemAppMessageReceived(message);
                } catch (RemoteException ignored) {
                    // the app is gone
                }
            }
        });
        callback.onResult(new Bundle());
    }

    @Override
    public void registerRkeCallback(String evreZaId, IDigitalKeyRkeCallback rkeCallback, IDigitalKeyCallback callback)
            throws RemoteException {
        Vehicle car = wallet().car(evreZaId);
        if (car == null) {
            callback.onError(INVALID_KEY);
            return;
        }
        car.listenRke(evreZaId, new Vehicle.Listener() {
            @Override
            public void functionStatus(int functionId, int status, byte[] data) {
                try {
                    rkeCallback.onFunctionStatus(evreZaId, functionId, status, data);
                } catch (RemoteException ignored) {
                    // the app is gone
                }
            }

            @Override
            public void executionStatus(int functionId, int actionId, int result) {
                try {
                    rkeCallback.onExecutionStatus(evreZaId, functionId, actionId, result);
                } catch (RemoteException ignored) {
                    // the app is gone
                }
            }

            @Override
            public void enduringConfirmation(int functionId, int actionId, byte[] data) {
                try {
                    rkeCallback.onEnduringConfirmation(evreZaId, functionId, actionId, data);
                } catch (RemoteException ignored) {
                    // the app is gone
                }
            }
        });
        callback.onResult(new Bundle());
    }

    /** The app's session for a key's events ends: the wallet stops passing them on. */
    @Override
    public void registerKeyEventCallback(String key, IDigitalKeyCallback callback) throws RemoteException {
        Vehicle car = wallet().car(key);
        if (car != null) {
            car.listenEvents(key, null);
        }
        callback.onResult(new Bundle());
    }

    /** The app's session for a key's remote keyless entry reports ends. */
    @Override
    public void registerRkeCallback(String key, IDigitalKeyCallback callback) throws RemoteException {
        Vehicle car = wallet().car(key);
        if (car != null) {
            car.listenRke(key, null);
        }
        callback.onResult(new Bundle());
    }

    /** Sends a request to the key's car; its answer other than OK is the error VEHICLE_FAILED. */
    private void toCar(String evreZaId, IDigitalKeyCallback callback, ToIntFunction<Vehicle> request) throws RemoteException {
        Vehicle car = wallet().car(evreZaId);
        if (car == null) {
            callback.onError(INVALID_KEY);
        } else if (request.applyAsInt(car) != Vehicle.OK) {
            callback.onError(VEHICLE_FAILED);
        } else {
            callback.onResult(new Bundle());
        }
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
