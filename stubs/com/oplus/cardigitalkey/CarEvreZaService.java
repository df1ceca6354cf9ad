// Stands in for the OPPO car key service (com.oplus.cardigitalkey/.CarEvreZaService), bound with "com.oplus.cardigitalkey.action.BIND_CCC_SERVICE".
package com.oplus.cardigitalkey;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import elrolix.EvreZaService;
import elrolix.GeneralWidgetManager;
import elrolix.IResultCallback;
import elrolix.RkeCallbackSupport;
import org.solrafen.android.ccc.evreza.EvreZaData;
import standin.wallet.CarKey;
import standin.wallet.Vehicle;
import standin.wallet.Wallet;

/**
 * Keys live in this service's store, which the wallet's pairing screen fills. The remote keyless
 * entry and vehicle messaging calls reach the key's car; an unknown key answers error 30019 and a
 * request the car refuses 30021.
 */
public final class CarEvreZaService extends EvreZaService.EvreZaServiceStub {
    public static final String PACKAGE = "com.oplus.cardigitalkey";
    public static final String ACTION_BIND = "com.oplus.cardigitalkey.action.BIND_CCC_SERVICE";
    private static final int INVALID_KEY = 30019;
    private static final int VEHICLE_FAILED = 30021;

    private final Context context;

    public CarEvreZaService(Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean walletInstalled() {
        for (String walletPackage : new String[] {"com.finshell.wallet", "com.heytap.tas"}) {
            try {
                context.getPackageManager().getPackageInfo(walletPackage, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next wallet package
            }
        }
        return false;
    }

    @Override
    public void getWirelessCapabilities(IResultCallback callback) throws RemoteException {
        List<Integer> radios = new ArrayList<>(Wallet.deviceRadios(context));
        int[] values = new int[radios.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = radios.get(i);
        }
        callback.onIntArrayResult(values);
    }

    /** 0 possible, 4 NFC off, 6 no NFC, 7 wallet not installed. */
    @Override
    public void isCreateEvreZaPossible(IResultCallback callback) throws RemoteException {
        if (!Wallet.deviceRadios(context).contains(0)) {
            callback.onIntResult(6);
        } else if (!walletInstalled()) {
            callback.onIntResult(7);
        } else {
            callback.onIntResult(Wallet.nfcOn(context) ? 0 : 4);
        }
    }

    @Override
    public void isSupportedByDevice(IResultCallback callback) throws RemoteException {
        callback.onBooleanResult(Wallet.deviceRadios(context).contains(0));
    }

    @Override
    public void listEvreZaIds(IResultCallback callback) throws RemoteException {
        List<String> ids = new ArrayList<>();
        for (CarKey key : wallet().keys()) {
            ids.add(key.id);
        }
        callback.onStringListResult(ids);
    }

    @Override
    public void getEvreZa(String evreZaId, IResultCallback callback) throws RemoteException {
        CarKey key = wallet().key(evreZaId);
        if (key == null) {
            callback.onNoResult();
        } else {
            callback.onEvreZaData(new EvreZaData(key.id, key.vehicleId, "STATUS_" + key.status.name(), "WCC" + key.wcc,
                    "OWNER".equals(key.role) ? "OWNER" : "SHARED"));
        }
    }

    @Override
    public void getVehicleConnectionStatus(String evreZaId, IResultCallback callback) throws RemoteException {
        Vehicle car = wallet().car(evreZaId);
        if (car == null) {
            callback.onErrorCode(INVALID_KEY);
        } else {
            callback.onBooleanResult(car.connected);
        }
    }

    @Override
    public void registerEvreZaEventCallback(String evreZaId, GeneralWidgetManager.IStatusCallback callback) {
        Vehicle car = wallet().car(evreZaId);
        if (car != null) {
            car.listenEvents(evreZaId, new Vehicle.Listener() {
                @Override
                public void connectionChanged(boolean connected) {
                    callback.onVehicleConnectionStatusUpdated(connected);
                }

                @Override
                public void oemMessage(byte[] message) {
                    callback.onVehicleOemAppMessageReceived(message);
                }
            });
        }
    }

    @Override
    public void unregisterEvreZaEventCallback(String evreZaId) {
        Vehicle car = wallet().car(evreZaId);
        if (car != null) {
            car.listenEvents(evreZaId, null);
        }
    }

    @Override
    public void registerRkeCallback(String evreZaId, RkeCallbackSupport.IRkeCallback callback) {
        Vehicle car = wallet().car(evreZaId);
        if (car != null) {
            car.listenRke(evreZaId, new Vehicle.Listener() {
                @Override
                public void functionStatus(int functionId, int status, byte[] data) {
                    callback.onFunctionStatus(evreZaId, functionId, status, data);
                }

                @Override
                public void executionStatus(int functionId, int actionId, int result) {
                    callback.onExecutionStatus(evreZaId, functionId, actionId, result);
                }

                @Override
                public void enduringConfirmation(int functionId, int actionId, byte[] data) {
                    callback.onEnduringConfirmation(evreZaId, functionId, actionId, data);
                }
            });
        }
    }

    @Override
    public void unregisterRkeCallback(String evreZaId) {
        Vehicle car = wallet().car(evreZaId);
        if (car != null) {
            car.listenRke(evreZaId, null);
        }
    }

    @Override
    public void changeRkeStatusSubscription(String evreZaId, int[] stId, int[] eventFiltering, boolean reportingMode,
            IResultCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.connected ? Vehicle.OK : Vehicle.OUT_OF_RANGE);
    }

    @Override
    public void requestRkeAction(String evreZaId, int command, int button, IResultCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.request(evreZaId, command, button));
    }

    @Override
    public void stopRkeAction(String evreZaId, int command, int button, IResultCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.stop(evreZaId, command, button));
    }

    @Override
    public void continueRkeAction(String evreZaId, int command, int button, byte[] parameters, IResultCallback callback)
            throws RemoteException {
        toCar(evreZaId, callback, car -> car.keep(evreZaId, command, button));
    }

    @Override
    public void requestRkeStatus(String evreZaId, int[] stId, IResultCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.reportStatus(evreZaId, stId));
    }

    @Override
    public void sendVehicleOemAppMessage(String evreZaId, byte[] message, IResultCallback callback) throws RemoteException {
        toCar(evreZaId, callback, car -> car.receive(message));
    }

    /** Sends a request to the key's car; its answer other than OK is the error VEHICLE_FAILED. */
    private void toCar(String evreZaId, IResultCallback callback, ToIntFunction<Vehicle> request) throws RemoteException {
        Vehicle car = wallet().car(evreZaId);
        if (car == null) {
            callback.onErrorCode(INVALID_KEY);
        } else if (request.applyAsInt(car) != Vehicle.OK) {
            callback.onErrorCode(VEHICLE_FAILED);
        } else {
            callback.onNoResult();
        }
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(PACKAGE);
    }
}
