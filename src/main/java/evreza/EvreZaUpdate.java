/*
 * Handles the reply to a remote key action request. A non-negative result code with result data is
 * a success. On success it reads the VehicleStatus parcelable, wraps it in a FunctionStatus, and
 * gives it to the request callback. It also passes that status to any RKE status listener
 * registered for the same vehicle id, reading the performer's listener map under its read lock.
 * Otherwise it logs the reply's error message and reports the exception mapped from the result
 * code, if there is one.
 */
package evreza;

import android.os.Bundle;

import java.util.concurrent.locks.ReadWriteLock;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.FunctionStatus;
import org.solrafen.android.evreza.framework.sdk.VehicleRkeStatusListener;
import org.solrafen.android.evreza.framework.sdk.VehicleStatus;

public final class EvreZaUpdate extends DkFrameworkCallbackStub {

    final EvreZaPerformer performer;
    final EvreZaCallback callback;
    final String vehicleId;
    public EvreZaUpdate(final String vehicleId, final EvreZaCallback callback, final EvreZaPerformer evreZaPerformer) {
        this.performer = evreZaPerformer;
        this.callback = callback;
        this.vehicleId = vehicleId;
    }

    @Override
    public void onTaskResult(final int status, final int taskId, final int resultCode, final Bundle bundle, final Bundle bundle2) {
        // Both bundles are prepared by the performer before they are logged or read.
        EvreZaPerformer.setBundleClassLoader(this.performer, bundle2);
        EvreZaPerformer.setBundleClassLoader(this.performer, bundle);

        EvreZaPerformer.logRequestResult(this.performer, status, taskId, resultCode, bundle2, bundle);
        // Success needs both a non-negative code and result data; a code of 0 with null data goes
        // to the error path below.
        if (resultCode >= 0 && bundle2 != null) {
            // getParcelable returns null when the key is absent, and the FunctionStatus is then
            // built from null.
            VehicleStatus vehicleStatus = (VehicleStatus)bundle2.getParcelable("digital_key_vehicle_status");
            FunctionStatus functionStatus = new FunctionStatus(vehicleStatus);
            EvreZaLog.logInfo("EvreZaPerformer", "executeRequestRemoteKeyEventTask callback.onResult: " + functionStatus);
            // The request callback is told first, before the lock is taken, so it runs even when
            // no listener is registered.
            this.callback.onResult(functionStatus);
            ((ReadWriteLock) this.performer.rkeLock).readLock().lock();

            // Holding the read lock keeps any holder of the write lock out while the map is
            // checked and read, and the finally block releases it even if the listener throws.
            try {
                if (this.performer.rkeStatusListeners.containsKey(this.vehicleId)) {
                    EvreZaLog.logInfo("EvreZaPerformer", "executeRequestRemoteKeyEventTask onExecutionStatus");
                    ((VehicleRkeStatusListener)this.performer.rkeStatusListeners.get(this.vehicleId)).onExecutionStatus(this.vehicleId, functionStatus);
                }
                // Returning here skips the error path below; the finally block still unlocks.
                return;
            } finally {
                ((ReadWriteLock) this.performer.rkeLock).readLock().unlock();
            }

        }

        if (bundle2 != null) {
            EvreZaLog.logInfo("EvreZaPerformer", "executeRequestRemoteKeyEventTask failed " + bundle2.getString("error_message"));
        }

        // When toException returns null for this code, the callback receives neither a result nor
        // an error for the request.
        RuntimeException exception = DkEnvUtils.toException(resultCode);
        if (exception != null) {
            this.callback.onError(exception);
        }
    }

}
