/*
 * Reports the result of an unregister-listener task through a CompletableFuture instead of a
 * callback. After setting the bundle class loaders and logging, it completes the future with TRUE
 * for a non-negative code and FALSE otherwise, so a thread holding the future can read the outcome
 * as a boolean.
 */
package evreza;

import android.os.Bundle;

import java.util.concurrent.CompletableFuture;

public final class UnregisterResultCallback extends DkFrameworkCallbackStub {
    public final EvreZaPerformer performer;
    public final CompletableFuture future;
    public final String keyId; 

    public UnregisterResultCallback(final EvreZaPerformer performer, final CompletableFuture future, final String keyId) {
        this.performer = performer;
        this.future = future;
        this.keyId = keyId;
    }

    @Override
    public void onTaskResult(int opcode, int sequence, int errorCode, Bundle request_bundle, Bundle response_bundle) {
        EvreZaPerformer.setBundleClassLoader(this.performer, response_bundle);
        EvreZaPerformer.setBundleClassLoader(this.performer, request_bundle);
        EvreZaPerformer.logRequestResult(this.performer, opcode, sequence, errorCode, response_bundle, request_bundle);
        // Unlike the other result callbacks, this one does not use DkEnvUtils.toException, so
        // every negative code completes the future with FALSE.
        if (errorCode < 0) {
            EvreZaLog.logError("EvreZaPerformer", "executeUnregisterVehicleStatusListenerTask failed (keyId: " + keyId + ")");
            future.complete(Boolean.FALSE);
        } else {
            future.complete(Boolean.TRUE);
        }
    }
}
