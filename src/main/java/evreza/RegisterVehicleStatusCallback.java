/*
 * Runs once the service connection step finishes for one vehicle id. On success it tries up to ten
 * times, two seconds apart, to register the vehicle status listener, and records the id if an
 * attempt succeeds. If the connection or every attempt fails, it sends error -6 to the stored RKE
 * and connection listeners for that vehicle, reading each map under the read side of its own lock.
 */
package evreza;

import java.util.concurrent.locks.ReadWriteLock;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.VehicleConnectionStatusListener;
import org.solrafen.android.evreza.framework.sdk.VehicleRkeStatusListener;

public final class RegisterVehicleStatusCallback extends EvreZaCallback<Boolean> {
    public final EvreZaPerformer performer;
    public final String brandId = "BMW1";
    public final String vehicleId;

    public RegisterVehicleStatusCallback(EvreZaPerformer evreZaPerformer, String str) {
        this.performer = evreZaPerformer;
        this.vehicleId = str;
    }

    @Override // org.solrafen.android.evreza.framework.sdk.EvreZaCallback
    public final void onError(Throwable th) {
        EvreZaLog.logInfo("EvreZaPerformer", "registerVehicleStatusListener() ensureDkServiceConnected onError : " + th);
        ((ReadWriteLock) this.performer.rkeLock).readLock().lock();
        try {
            // The two locks are taken one after the other, never together. Each map is read only
            // while its own read lock is held.
            if (this.performer.rkeStatusListeners.containsKey(this.vehicleId)) {
                ((VehicleRkeStatusListener) this.performer.rkeStatusListeners.get(this.vehicleId)).onError(-6);
            }
        } finally {
            ((ReadWriteLock) this.performer.rkeLock).readLock().unlock();
        }
        ((ReadWriteLock) this.performer.connectionLock).readLock().lock();
        try {
            if (this.performer.vehicleStatusListeners.containsKey(this.vehicleId)) {
                ((VehicleConnectionStatusListener) this.performer.vehicleStatusListeners.get(this.vehicleId)).onError(-6);
            }
        } finally {
            ((ReadWriteLock) this.performer.connectionLock).readLock().unlock();
        }
    }

    @Override // org.solrafen.android.evreza.framework.sdk.EvreZaCallback
    public void onResult(Boolean bool) {
        boolean executeRegisterVehicleStatusListenerTask = false;
        // i starts at 10, and each pass makes one call, so there are at most ten attempts. After
        // each failure the log shows retriesLeft from 9 down to 0, and a sleep follows every
        // failure, including the tenth.
        int i = 10;
        while (true) {
            int retriesLeft = i - 1;
            if (i <= 0) {
                break;
            }
            executeRegisterVehicleStatusListenerTask = EvreZaPerformer.executeRegisterVehicleStatusListenerTask(this.performer, this.vehicleId, this.brandId);
            if (executeRegisterVehicleStatusListenerTask) {
                break;
            }
            EvreZaLog.logInfo("EvreZaPerformer", "registerVehicleStatusListener failed with retry times left:" + retriesLeft);
            try {
                // Blocks the thread running onResult for 2000 ms per failed attempt, about 20 s in
                // the worst case.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                // An interrupt ends the retries by throwing an unchecked exception, so the
                // listeners get no -6 report.
                throw new RuntimeException(e);
            }
            i = retriesLeft;
        }

        if (!executeRegisterVehicleStatusListenerTask) {
            ((ReadWriteLock) this.performer.rkeLock).readLock().lock();
            try {
                if (this.performer.rkeStatusListeners.containsKey(this.vehicleId)) {
                    ((VehicleRkeStatusListener) this.performer.rkeStatusListeners.get(this.vehicleId)).onError(-6);
                }
            } finally {
                ((ReadWriteLock) this.performer.rkeLock).readLock().unlock();
            }
            ((ReadWriteLock) this.performer.connectionLock).readLock().lock();
            try {
                if (this.performer.vehicleStatusListeners.containsKey(this.vehicleId)) {
                    ((VehicleConnectionStatusListener) this.performer.vehicleStatusListeners.get(this.vehicleId)).onError(-6);
                }
            } finally {
                ((ReadWriteLock) this.performer.connectionLock).readLock().unlock();
            }
        } else {
            // Only a successful registration adds the id to registeredKeyIds.
            this.performer.registeredKeyIds.add(this.vehicleId);
        }
    }
}
