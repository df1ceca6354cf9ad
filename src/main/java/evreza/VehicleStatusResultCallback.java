/*
 * Turns the framework's answer to a vehicle status task into a callback call. Both bundles get the
 * performer's class loader before logging. Failure goes through DkEnvUtils.toException, and
 * success hands the VehicleStatus parcelable to the callback.
 */
package evreza;

import android.os.Bundle;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.VehicleStatus;

public final class VehicleStatusResultCallback extends DkFrameworkCallbackStub {
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public VehicleStatusResultCallback(final EvreZaPerformer performer, final EvreZaCallback callback) {
        this.performer = performer;
        this.callback = callback;
    }

    @Override
    public void onTaskResult(int opcode, int sequence, int errorCode, Bundle request_bundle, Bundle response_bundle) {
        EvreZaPerformer.setBundleClassLoader(this.performer, response_bundle);
        EvreZaPerformer.setBundleClassLoader(this.performer, request_bundle);
        EvreZaPerformer.logRequestResult(this.performer, opcode, sequence, errorCode, response_bundle, request_bundle);
        // A negative code counts as failure; a null response gives a null status.
        if (errorCode < 0) {
            if (response_bundle != null) {
                EvreZaLog.logInfo("EvreZaPerformer", "executeRequestVehicleStatusTask failed " + response_bundle.getString("error_message"));
            }
            RuntimeException exception = DkEnvUtils.toException(errorCode);
            // toException may return null, and then the callback gets neither onError nor
            // onResult.
            if (exception != null) {
                this.callback.onError(exception);
            }
        } else {
            // The status is read under digital_key_vehicle_status; a bundle without that key also
            // yields null.
            callback.onResult(response_bundle == null ? null : (VehicleStatus) response_bundle.getParcelable("digital_key_vehicle_status"));
        }
    }
}
