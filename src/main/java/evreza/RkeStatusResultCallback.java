/*
 * Turns the framework's answer to an RKE status task into a callback call. Both bundles get the
 * performer's class loader before they are logged. A negative errorCode is logged with the
 * response's error_message when there is one, and is then mapped through DkEnvUtils.toException.
 */
package evreza;

import android.os.Bundle;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class RkeStatusResultCallback extends DkFrameworkCallbackStub {
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public RkeStatusResultCallback(final EvreZaPerformer performer, final EvreZaCallback callback) {
        this.performer = performer;
        this.callback = callback;
    }

    @Override
    public void onTaskResult(int opcode, int sequence, int errorCode, Bundle request_bundle, Bundle response_bundle) {
        EvreZaPerformer.setBundleClassLoader(this.performer, response_bundle);
        EvreZaPerformer.setBundleClassLoader(this.performer, request_bundle);
        EvreZaPerformer.logRequestResult(this.performer, opcode, sequence, errorCode, response_bundle, request_bundle);
        if (errorCode < 0) {
            if (response_bundle != null) {
                EvreZaLog.logInfo("EvreZaPerformer", "executeRequestRkeStatusTask failed " + response_bundle.getString("error_message"));
            }
            RuntimeException exception = DkEnvUtils.toException(errorCode);
            // toException may return null, and then the callback hears nothing.
            if (exception != null) {
                callback.onError(exception);
            }
        } else {
            // Success carries no data: the callback gets null, so it learns only that the code was
            // non-negative.
            this.callback.onResult(null);
        }
    }
}
