// Stands in for Google Play services Digital Car Key: the framework client, answering with Tasks from the Google Wallet's key store.
package com.google.android.gms.dck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.wallet.CarKey;
import standin.wallet.Wallet;

/**
 * Keys live in the Google Wallet's store. Creating a key opens the wallet's pairing screen; the
 * remote keyless entry and vehicle messaging calls are not offered by this stand-in and fail.
 */
public class DigitalKeyFrameworkClient {
    public static final String WALLET_PACKAGE = "com.google.android.apps.walletnfcrel";
    public static final String ACTION_CREATE_KEY = "com.google.android.gms.dck.CREATE_DIGITAL_KEY";
    public static final String ACTION_SHOW_KEY = "com.google.android.gms.dck.SHOW_DIGITAL_KEY";

    private final Context context;

    DigitalKeyFrameworkClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Every Task here is already finished when returned, so its listeners run at once; a Play
     * services client finishes its Tasks later, once the call has reached the service.
     */
    public Task<Boolean> isSupportedByDevice() {
        return Tasks.forResult(Wallet.deviceRadios(context).contains(0));
    }

    /** 0 possible, 4 NFC off. */
    public Task<Integer> isCreateEvreZaPossible() {
        return Tasks.forResult(Wallet.nfcOn(context) ? 0 : 4);
    }

    public Task<List<Integer>> getWirelessCapabilities() {
        return Tasks.forResult(new ArrayList<>(Wallet.deviceRadios(context)));
    }

    public Task<List<String>> listEvreZaIds() {
        List<String> ids = new ArrayList<>();
        for (CarKey key : wallet().keys()) {
            ids.add(key.id);
        }
        return Tasks.forResult(ids);
    }

    public Task<List<DigitalKeyData>> getAllDigitalKeys() {
        List<DigitalKeyData> keys = new ArrayList<>();
        for (CarKey key : wallet().keys()) {
            keys.add(toData(key));
        }
        return Tasks.forResult(keys);
    }

    public Task<DigitalKeyData> getEvreZa(String evreZaId) {
        CarKey key = wallet().key(evreZaId);
        return key == null ? Tasks.forException(new IllegalArgumentException("No key " + evreZaId)) : Tasks.forResult(toData(key));
    }

    public Task<DigitalKeySignatureResult> getSignature(String evreZaId, byte[] data) {
        try {
            Wallet.SignResult result = wallet().sign(evreZaId, context.getPackageName(), data);
            return Tasks.forResult(new DigitalKeySignatureResult(result.oemAppData, result.signatureResponse, result.signatureDataFields));
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> createEvreZa(String password, String brandCode, Set<Integer> wirelessTechnologies,
            String nfcPlacementGraphicsIdentifier, Activity activity, int requestCode) {
        int[] radios = new int[wirelessTechnologies.size()];
        int i = 0;
        for (int radio : wirelessTechnologies) {
            radios[i++] = radio;
        }
        activity.startActivityForResult(new Intent(ACTION_CREATE_KEY).setPackage(WALLET_PACKAGE)
                .putExtra("password", password).putExtra("brandCode", brandCode).putExtra("wirelessCapabilities", radios)
                .putExtra("nfcPlacementGraphicsIdentifier", nfcPlacementGraphicsIdentifier), requestCode);
        return Tasks.forResult(null);
    }

    public Task<Void> showEvreZaInNativeApp(String evreZaId, Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(ACTION_SHOW_KEY).setPackage(WALLET_PACKAGE).putExtra("evreZaId", evreZaId),
                requestCode);
        return Tasks.forResult(null);
    }

    public Task<Void> registerRkeCallback(List<String> evreZaIds, DigitalKeyRkeCallback callback) {
        return notOffered();
    }

    public Task<Void> unregisterRkeCallback(DigitalKeyRkeCallback callback) {
        return notOffered();
    }

    public Task<Void> requestRkeAction(String evreZaId, int functionId, int actionId, long maxExecutionTimeMillis) {
        return notOffered();
    }

    public Task<Void> stopRkeAction(String evreZaId, int functionId, int actionId) {
        return notOffered();
    }

    public Task<Void> requestRkeStatus(String evreZaId, int[] functionIds, long timeoutMillis) {
        return notOffered();
    }

    public Task<Boolean> sendVehicleOemMessage(String evreZaId, byte[] message) {
        return notOffered();
    }

    public Task<Boolean> registerVehicleOemMessaging(DigitalKeyVehicleOemMessagingCallback callback) {
        return notOffered();
    }

    public Task<Boolean> unregisterVehicleOemMessaging(DigitalKeyVehicleOemMessagingCallback callback) {
        return notOffered();
    }

    /**
     * Every key is reported as the default key with passive entry enabled; these two flags are
     * fixed here, where the real framework reports each key's own settings.
     */
    static DigitalKeyData toData(CarKey key) {
        return new DigitalKeyData(key.id, key.vehicleId, "TYPE_" + key.role, "STATUS_" + key.status.name(), true, false,
                new ArrayList<>(key.capabilities));
    }

    private static <T> Task<T> notOffered() {
        return Tasks.forException(new UnsupportedOperationException("Remote keyless entry is not offered by this stand-in"));
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(WALLET_PACKAGE);
    }
}
