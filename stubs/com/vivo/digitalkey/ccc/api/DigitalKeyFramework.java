// Stands in for the vivo digital key SDK and the vivo wallet's digital key service behind it.
package com.vivo.digitalkey.ccc.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vivo.digitalkey.ccc.api.exception.WalletVersionTooOldException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.wallet.CarKey;
import standin.wallet.Wallet;

/**
 * Keys live in the vivo wallet's store. Creating a key opens the wallet's pairing screen for a
 * result (see com.vivo.wallet().PairingScreen); showing one opens its key screen. The remote keyless
 * entry calls are not offered by this stand-in: they report an error.
 */
public final class DigitalKeyFramework {
    /** The digital key framework service; without it the SDK reaches no wallet(). */
    public static final String SERVICE_PACKAGE = "com.vivo.seservice";
    public static final String WALLET_PACKAGE = "com.vivo.wallet";
    public static final String ACTION_CREATE_KEY = "com.vivo.wallet().action.CREATE_DIGITAL_KEY";
    public static final String ACTION_SHOW_KEY = "com.vivo.wallet().action.SHOW_DIGITAL_KEY";

    private static DigitalKeyFramework instance;
    private final Context context;

    private DigitalKeyFramework(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DigitalKeyFramework getInstance(Context context) {
        if (instance == null) {
            instance = new DigitalKeyFramework(context);
        }
        return instance;
    }

    private boolean installed(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean reachable(DigitalKeyCallback<?> callback) {
        if (installed(SERVICE_PACKAGE)) {
            return true;
        }
        callback.onError(new IllegalStateException("vivo digital key service not installed"));
        return false;
    }

    public void isSupportedByDevice(DigitalKeyCallback<Boolean> callback) {
        callback.onResult(installed(SERVICE_PACKAGE) && Wallet.deviceRadios(context).contains(0));
    }

    public void getWirelessCapabilities(DigitalKeyCallback<List<Integer>> callback) {
        callback.onResult(new ArrayList<>(Wallet.deviceRadios(context)));
    }

    /** 0 possible, 4 NFC off, 6 no NFC, 7 wallet not installed. */
    public void isCreateEvreZaPossible(DigitalKeyCallback<Integer> callback) {
        if (!Wallet.deviceRadios(context).contains(0)) {
            callback.onResult(6);
        } else if (!installed(WALLET_PACKAGE)) {
            callback.onResult(7);
        } else {
            callback.onResult(Wallet.nfcOn(context) ? 0 : 4);
        }
    }

    public void listEvreZaIds(DigitalKeyCallback<List<String>> callback) {
        if (reachable(callback)) {
            List<String> ids = new ArrayList<>();
            for (CarKey key : wallet().keys()) {
                ids.add(key.id);
            }
            callback.onResult(ids);
        }
    }

    public void getEvreZa(String evreZaId, DigitalKeyCallback<DigitalKeyData> callback) {
        if (reachable(callback)) {
            CarKey key = wallet().key(evreZaId);
            callback.onResult(key == null ? null : toData(key));
        }
    }

    public void getSignature(String evreZaId, byte[] data, DigitalKeyCallback<DigitalKeySignatureResult> callback) {
        if (reachable(callback)) {
            try {
                Wallet.SignResult result = wallet().sign(evreZaId, context.getPackageName(), data);
                callback.onResult(new DigitalKeySignatureResult(result.oemAppData, result.signatureResponse, result.signatureDataFields));
            } catch (IllegalArgumentException e) {
                callback.onError(e);
            }
        }
    }

    /** Opens the wallet's pairing screen; its result reaches the activity under requestCode. */
    public void createEvreZa(String password, String friendlyName, String brandId, Set<Integer> wirelessCapabilities,
            String nfcPlacementGraphicsIdentifier, Activity activity, int requestCode) {
        int[] radios = new int[wirelessCapabilities.size()];
        int i = 0;
        for (int radio : wirelessCapabilities) {
            radios[i++] = radio;
        }
        Intent intent = new Intent(ACTION_CREATE_KEY)
                .setPackage(WALLET_PACKAGE)
                .putExtra("password", password)
                .putExtra("friendlyName", friendlyName)
                .putExtra("brandId", brandId)
                .putExtra("wirelessCapabilities", radios)
                .putExtra("nfcPlacementGraphicsIdentifier", nfcPlacementGraphicsIdentifier);
        activity.startActivityForResult(intent, requestCode);
    }

    public void showEvreZaInNativeApp(String evreZaId, Activity activity, int requestCode) throws WalletVersionTooOldException {
        if (!installed(WALLET_PACKAGE)) {
            throw new WalletVersionTooOldException();
        }
        activity.startActivityForResult(new Intent(ACTION_SHOW_KEY).setPackage(WALLET_PACKAGE).putExtra("evreZaId", evreZaId), requestCode);
    }

    public static DigitalKeyData toData(CarKey key) {
        return new DigitalKeyData(key.id, key.vehicleId, "STATUS_" + key.status.name(), "WCC" + key.wcc,
                "OWNER".equals(key.role) ? "OWNER" : "SHARED");
    }

    // Remote keyless entry and vehicle messaging.

    public void registerRkeCallback(String evreZaId, DigitalKeyRkeCallback callback) {
    }

    public void unregisterRkeCallback(String evreZaId) {
    }

    public void registerEvreZaEventCallback(String evreZaId, DigitalKeyEventCallback callback) {
    }

    public void unregisterEvreZaEventCallback(String evreZaId) {
    }

    public void changeRkeStatusSubscription(String evreZaId, int[] excludeIds, int[] includeIds, boolean subscribe,
            DigitalKeyCallback<Void> callback) {
        rkeUnavailable(callback);
    }

    public void continueRkeAction(String evreZaId, int functionId, int actionId, byte[] data, DigitalKeyCallback<Void> callback) {
        rkeUnavailable(callback);
    }

    public void getVehicleConnectionStatus(String evreZaId, DigitalKeyCallback<Boolean> callback) {
        rkeUnavailable(callback);
    }

    public void requestRkeAction(String evreZaId, int functionId, int actionId, DigitalKeyCallback<Void> callback) {
        rkeUnavailable(callback);
    }

    public void requestRkeStatus(String evreZaId, int[] functionIds, DigitalKeyCallback<Void> callback) {
        rkeUnavailable(callback);
    }

    public void sendVehicleOemAppMessage(String evreZaId, byte[] message, DigitalKeyCallback<Void> callback) {
        rkeUnavailable(callback);
    }

    public void stopRkeAction(String evreZaId, int functionId, int actionId, DigitalKeyCallback<Void> callback) {
        rkeUnavailable(callback);
    }

    private static void rkeUnavailable(DigitalKeyCallback<?> callback) {
        callback.onError(new UnsupportedOperationException("Remote keyless entry is not offered by this stand-in"));
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(WALLET_PACKAGE);
    }
}
