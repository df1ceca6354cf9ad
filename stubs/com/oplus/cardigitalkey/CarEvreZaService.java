// Stands in for the OPPO car key service (com.oplus.cardigitalkey/.CarEvreZaService), bound with "com.oplus.cardigitalkey.action.BIND_CCC_SERVICE".
package com.oplus.cardigitalkey;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import elrolix.EvreZaService;
import elrolix.GeneralWidgetManager;
import elrolix.IResultCallback;
import elrolix.RkeCallbackSupport;
import org.solrafen.android.ccc.evreza.EvreZaData;
import standin.wallet.CarKey;
import standin.wallet.Wallet;

/**
 * Keys live in this service's store, which the wallet's pairing screen fills. The remote keyless
 * entry and vehicle messaging calls are not offered by this stand-in: they answer error 30020.
 */
public final class CarEvreZaService extends EvreZaService.EvreZaServiceStub {
    public static final String PACKAGE = "com.oplus.cardigitalkey";
    public static final String ACTION_BIND = "com.oplus.cardigitalkey.action.BIND_CCC_SERVICE";
    private static final int NOT_OFFERED = 30020;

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
        callback.onErrorCode(NOT_OFFERED);
    }

    @Override
    public void registerEvreZaEventCallback(String evreZaId, GeneralWidgetManager.IStatusCallback callback) {
    }

    @Override
    public void unregisterEvreZaEventCallback(String evreZaId) {
    }

    @Override
    public void registerRkeCallback(String evreZaId, RkeCallbackSupport.IRkeCallback callback) {
    }

    @Override
    public void unregisterRkeCallback(String evreZaId) {
    }

    @Override
    public void changeRkeStatusSubscription(String evreZaId, int[] stId, int[] eventFiltering, boolean reportingMode,
            IResultCallback callback) throws RemoteException {
        callback.onErrorCode(NOT_OFFERED);
    }

    @Override
    public void requestRkeAction(String evreZaId, int command, int button, IResultCallback callback) throws RemoteException {
        callback.onErrorCode(NOT_OFFERED);
    }

    @Override
    public void stopRkeAction(String evreZaId, int command, int button, IResultCallback callback) throws RemoteException {
        callback.onErrorCode(NOT_OFFERED);
    }

    @Override
    public void continueRkeAction(String evreZaId, int command, int button, byte[] parameters, IResultCallback callback)
            throws RemoteException {
        callback.onErrorCode(NOT_OFFERED);
    }

    @Override
    public void requestRkeStatus(String evreZaId, int[] stId, IResultCallback callback) throws RemoteException {
        callback.onErrorCode(NOT_OFFERED);
    }

    @Override
    public void sendVehicleOemAppMessage(String evreZaId, byte[] message, IResultCallback callback) throws RemoteException {
        callback.onErrorCode(NOT_OFFERED);
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(PACKAGE);
    }
}
