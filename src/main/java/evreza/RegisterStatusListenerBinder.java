/*
 * Every callback first prepares and logs both bundles, then branches. Opcode 1018 or a missing
 * response bundle is taken as the registration answer, and anything else as a vehicle event. An
 * event is converted once and then passed, under the performer's read locks, to the listeners
 * stored for keyId: the connection listener first, the RKE listener second.
 */
package evreza;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.ReadWriteLock;

import org.solrafen.android.evreza.framework.sdk.FunctionStatus;
import org.solrafen.android.evreza.framework.sdk.VehicleConnectionStatusListener;
import org.solrafen.android.evreza.framework.sdk.VehicleRkeStatusListener;
import org.solrafen.android.evreza.framework.sdk.VehicleStatus;

/**
 * Receives the framework's answer to the vehicle status listener registration of one key (which
 * completes the future with whether it succeeded) and, while registered, the key's vehicle events:
 * connection changes and OEM messages for its connection listener, vehicle statuses for its RKE
 * listener.
 */
public final class RegisterStatusListenerBinder extends DkFrameworkCallbackStub {
    public final EvreZaPerformer performer;
    /**
     * Completed only by the registration answer; a later complete call on a done future has no
     * effect.
     */
    public final CompletableFuture future;
    /**
     * Listeners are looked up by this key on each event, so changes after registration apply.
     */
    public final String keyId;

    public RegisterStatusListenerBinder(final EvreZaPerformer performer, final CompletableFuture future, final String keyId) {
        this.performer = performer;
        this.future = future;
        this.keyId = keyId;
    }

    @Override
    public void onTaskResult(int opcode, int sequence, int errorCode, Bundle request_bundle, Bundle response_bundle) {
        EvreZaPerformer.setBundleClassLoader(this.performer, response_bundle);
        EvreZaPerformer.setBundleClassLoader(this.performer, request_bundle);
        EvreZaPerformer.logRequestResult(this.performer, opcode, sequence, errorCode, response_bundle, request_bundle);
        if (opcode == 1018 || response_bundle == null) {
            // Zero or above means success, and a negative code such as -13 completes it with
            // false; no listener is called on this path.
            future.complete(errorCode >= 0);
            return;
        }
        // Built once and shared by both listeners; stays empty when the bundle holds no status
        // list.
        List<FunctionStatus> statuses = new ArrayList<>();
        ArrayList<VehicleStatus> vehicleStatuses = response_bundle.getParcelableArrayList("digital_key_vehicle_status_list");
        if (vehicleStatuses != null) {
            for (VehicleStatus vehicleStatus : vehicleStatuses) {
                statuses.add(new FunctionStatus(vehicleStatus));
            }
        }
        ((ReadWriteLock) this.performer.connectionLock).readLock().lock();
        try {
            VehicleConnectionStatusListener listener = (VehicleConnectionStatusListener) this.performer.vehicleStatusListeners.get(keyId);
            if (listener != null) {
                // Connection is reported only when the key is present, so an event carrying just
                // an OEM message calls only onVehicleOemAppMessageReceived.
                if (response_bundle.containsKey("digital_key_vehicle_connected")) {
                    if (response_bundle.getBoolean("digital_key_vehicle_connected")) {
                        listener.onConnected(statuses);
                    } else {
                        listener.onDisconnected();
                    }
                }
                byte[] message = response_bundle.getByteArray("digital_key_vehicle_oem_message");
                if (message != null) {
                    listener.onVehicleOemAppMessageReceived(message);
                }
            }
        } finally {
            ((ReadWriteLock) this.performer.connectionLock).readLock().unlock();
        }
        ((ReadWriteLock) this.performer.rkeLock).readLock().lock();
        try {
            VehicleRkeStatusListener listener = (VehicleRkeStatusListener) this.performer.rkeStatusListeners.get(keyId);
            // Called only when the bundle had a status list, though an empty list still triggers
            // it.
            if (listener != null && vehicleStatuses != null) {
                listener.onVehicleStatusChanged(statuses);
            }
        } finally {
            ((ReadWriteLock) this.performer.rkeLock).readLock().unlock();
        }
    }
}
