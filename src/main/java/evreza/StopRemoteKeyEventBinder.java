package evreza;

import android.os.Bundle;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

/**
 * Receives the framework's answer to a stop of an enduring remote key event: success reaches the
 * callback as a null result, a failure as the exception of its code.
 */
public final class StopRemoteKeyEventBinder extends DkFrameworkCallbackStub {
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public StopRemoteKeyEventBinder(final EvreZaPerformer performer, final EvreZaCallback callback) {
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
                EvreZaLog.logInfo("EvreZaPerformer", "executeRequestStopEnduringRemoteKeyEventTask failed " + response_bundle.getString("error_message"));
            }
            RuntimeException exception = DkEnvUtils.toException(errorCode);
            if (exception != null) {
                this.callback.onError(exception);
            }
        } else {
            this.callback.onResult(null);
        }
    }
}
