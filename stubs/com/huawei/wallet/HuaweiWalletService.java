// Stands in for the Huawei Wallet app's digital key service, bound with "com.huawei.wallet.evreza.action.CALL_AIDL_SERVICE".
package com.huawei.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import aidl.DigitalKeyCallback2;
import aidl.DigitalKeyService;
import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyFrameworkException;
import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.wallet.CarKey;
import standin.wallet.Wallet;

/**
 * Keys live in the wallet's store; a pairing password picks the registered vehicle. Showing a key
 * opens the wallet's pass screen.
 */
public final class HuaweiWalletService extends DigitalKeyService.Stub {
    public static final String PACKAGE = "com.huawei.wallet";
    /** The wallet's screen that shows one pass. */
    public static final String ACTION_SHOW_PASS = "com.huawei.wallet.action.SHOW_PASS";

    private final Context context;

    public HuaweiWalletService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void createEvreZa(String passTypeId, String password, String appBrand, DigitalKeyCallback2 callback)
            throws RemoteException {
        try {
            CarKey key = wallet().pair(password, appBrand, Collections.singleton(0));
            callback.onResponse(response(key));
        } catch (Wallet.PairingException e) {
            // Owner pairing already done for this car is the wallet's F3100002.
            callback.onError(error(e.failure == Wallet.Failure.ALREADY_PAIRED ? "F3100002" : e.failure.name(),
                    "Digital key creation failed: " + e.failure));
        }
    }

    @Override
    public void evreZaSupport(String passTypeId, DigitalKeyCallback2 callback) throws RemoteException {
        DigitalKeyResponse response = new DigitalKeyResponse();
        response.setSupportCode(Wallet.deviceRadios(context).contains(0) ? "ADD_EVREZA_SUPPORT" : "DEVICE_NOT_SUPPORT");
        callback.onResponse(response);
    }

    @Override
    public void getEvreZa(String passTypeId, String evreZaId, DigitalKeyCallback2 callback) throws RemoteException {
        CarKey key = wallet().key(evreZaId);
        callback.onResponse(key == null ? new DigitalKeyResponse() : response(key));
    }

    @Override
    public void listEvreZaIds(String passTypeId, DigitalKeyCallback2 callback) throws RemoteException {
        List<String> ids = new ArrayList<>();
        for (CarKey key : wallet().keys()) {
            ids.add(key.id);
        }
        DigitalKeyResponse response = new DigitalKeyResponse();
        response.setKeyIds(ids);
        callback.onResponse(response);
    }

    @Override
    public void openInWallet(String passTypeId, String vehicleId) {
        Intent intent = new Intent(ACTION_SHOW_PASS)
                .setPackage(PACKAGE)
                .putExtra("passTypeId", passTypeId)
                .putExtra("vehicleId", vehicleId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static DigitalKeyResponse response(CarKey key) {
        DigitalKeyResponse response = new DigitalKeyResponse();
        response.setEvreZaData(new DigitalKeyResponse.EvreZaData(key.id, key.vehicleId, "STATUS_" + key.status.name()));
        return response;
    }

    private static DigitalKeyFrameworkException error(String code, String description) {
        DigitalKeyFrameworkException exception = new DigitalKeyFrameworkException();
        exception.c("DigitalKeyCreationException");
        exception.b(description);
        exception.a(code);
        return exception;
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(PACKAGE);
    }
}
