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
import java.util.function.ToIntFunction;

import standin.wallet.CarKey;
import standin.wallet.Vehicle;
import standin.wallet.Wallet;

/**
 * Keys live in the vivo wallet's store. Creating a key opens the wallet's pairing screen for a
 * result (see com.vivo.wallet().PairingScreen); showing one opens its key screen. The remote keyless
 * entry and vehicle messaging calls reach the key's car; a refused request reports an error.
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

    // Remote keyless entry and vehicle messaging reach the key's car (standin.wallet.Vehicle).

    public void registerRkeCallback(String evreZaId, DigitalKeyRkeCallback callback) {
        Vehicle car = wallet().car(evreZaId);
        if (car != null) {
            // This stub forwards only function status, execution status and enduring confirmation,
            // and never calls onSubscriptionStatus, whereas the SDK also reports subscription
            // changes to the app.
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

    public void unregisterRkeCallback(String evreZaId) {
        Vehicle car = wallet().car(evreZaId);
        if (car != null) {
            car.listenRke(evreZaId, null);
        }
    }

    public void registerEvreZaEventCallback(String evreZaId, DigitalKeyEventCallback callback) {
        Vehicle car = wallet().car(evreZaId);
        if (car != null) {
            // Only connection changes and OEM app messages are forwarded here; unlike the SDK,
            // this stub never delivers status, WCC, authentication policy, vehicle notification or
            // proprietary data events.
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

    public void unregisterEvreZaEventCallback(String evreZaId) {
        Vehicle car = wallet().car(evreZaId);
        if (car != null) {
            car.listenEvents(evreZaId, null);
        }
    }

    public void changeRkeStatusSubscription(String evreZaId, int[] excludeIds, int[] includeIds, boolean subscribe,
            DigitalKeyCallback<Void> callback) {
        // excludeIds, includeIds and subscribe are ignored, and the answer depends only on whether
        // the car is connected; the SDK sends the subscription change itself to the service.
        toCar(evreZaId, callback, car -> car.connected ? Vehicle.OK : Vehicle.OUT_OF_RANGE);
    }

    public void continueRkeAction(String evreZaId, int functionId, int actionId, byte[] data, DigitalKeyCallback<Void> callback) {
        // data is ignored here, while the SDK passes it on with the continued action.
        toCar(evreZaId, callback, car -> car.keep(evreZaId, functionId, actionId));
    }

    public void getVehicleConnectionStatus(String evreZaId, DigitalKeyCallback<Boolean> callback) {
        if (reachable(callback)) {
            Vehicle car = wallet().car(evreZaId);
            if (car == null) {
                callback.onError(new IllegalArgumentException("No active key " + evreZaId));
            } else {
                callback.onResult(car.connected);
            }
        }
    }

    public void requestRkeAction(String evreZaId, int functionId, int actionId, DigitalKeyCallback<Void> callback) {
        toCar(evreZaId, callback, car -> car.request(evreZaId, functionId, actionId));
    }

    public void requestRkeStatus(String evreZaId, int[] functionIds, DigitalKeyCallback<Void> callback) {
        toCar(evreZaId, callback, car -> car.reportStatus(evreZaId, functionIds));
    }

    public void sendVehicleOemAppMessage(String evreZaId, byte[] message, DigitalKeyCallback<Void> callback) {
        toCar(evreZaId, callback, car -> car.receive(message));
    }

    public void stopRkeAction(String evreZaId, int functionId, int actionId, DigitalKeyCallback<Void> callback) {
        toCar(evreZaId, callback, car -> car.stop(evreZaId, functionId, actionId));
    }

    /** Sends a request to the key's car; its answer other than OK is the callback's error. */
    private void toCar(String evreZaId, DigitalKeyCallback<Void> callback, ToIntFunction<Vehicle> request) {
        if (!reachable(callback)) {
            return;
        }
        Vehicle car = wallet().car(evreZaId);
        if (car == null) {
            callback.onError(new IllegalArgumentException("No active key " + evreZaId));
            return;
        }
        int result = request.applyAsInt(car);
        if (result == Vehicle.OK) {
            callback.onResult(null);
        } else {
            callback.onError(new IllegalStateException("The vehicle answered " + result));
        }
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(WALLET_PACKAGE);
    }
}
