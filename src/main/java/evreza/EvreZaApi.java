/*
 * Declares the digital-key operations offered to callers: capability checks, key creation and
 * lookup, remote key actions and status queries, signing, vehicle messaging, and listener
 * registration keyed by vehicle id. Most calls report through an EvreZaCallback. The four listener
 * methods take a listener or only a vehicle id, and the second createEvreZa takes an Activity and
 * a request code instead.
 */
package evreza;

import android.app.Activity;

import java.util.List;
import java.util.Set;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.VehicleConnectionStatusListener;
import org.solrafen.android.evreza.framework.sdk.VehicleRkeStatusListener;

/**
 * The calls report back through the given EvreZaCallback rather than by return value. The List
 * and Set parameters are raw types, so the compiler does not check their element types.
 */
public interface EvreZaApi {
    void isSupportedByDevice(EvreZaCallback callback);

    /**
     * Only the vehicle id is needed, so it is the key under which a listener is registered.
     */
    void unregisterRkeCallback(String vehicleId);

    void registerRkeCallback(String vehicleId, VehicleRkeStatusListener listener);

    /**
     * createSubscription is a boxed Boolean, so callers are able to pass null as well as true or
     * false.
     */
    void changeRkeStatusSubscription(String vehicleId, List statusIds, Boolean createSubscription, EvreZaCallback callback);

    void isCreateEvreZaPossible(EvreZaCallback callback);

    void listEvreZaIds(EvreZaCallback callback);

    void createEvreZa(String vehicleBrand, String vin, String type, Set wcc, String description, EvreZaCallback callback);

    /**
     * This overload takes no callback, so its outcome is not delivered through EvreZaCallback.
     */
    void createEvreZa(String vehicleBrand, String vin, String type, Set wcc, String description, Activity activity, int requestCode);

    void requestRkeAction(String vehicleId, int functionStatus, int secondsToRepeat, EvreZaCallback callback);

    void stopRkeAction(String vehicleId, int functionStatus, int secondsToRepeat, EvreZaCallback callback);

    void requestRkeStatus(String vehicleId, int[] functionStatuses, EvreZaCallback callback);

    void requestVehicleStatus(String vehicleBrand, int vehicleStatus, EvreZaCallback callback);

    void registerConnectionStatusCallback(String vehicleId, VehicleConnectionStatusListener listener);

    void unregisterConnectionStatusCallback(String vehicleId);

    void getEvreZa(String vehicleId, EvreZaCallback callback);

    void getEvreZaSupportedWcc(String vehicleId, EvreZaCallback callback);

    void showEvreZaInNativeApp(String identifier, EvreZaCallback callback);

    void getSignature(String evreZaId, byte[] nonce, EvreZaCallback callback);

    void getWirelessCapabilities(EvreZaCallback callback);

    void sendVehicleOemMessage(String vehicleId, byte[] message, EvreZaCallback callback);
}
