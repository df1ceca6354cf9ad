/*
 * Handles the reply to a supported-WCC query. A non-negative result code with result data delivers
 * the integer stored under "digital_key_supported_wcc". In any other case it logs the reply's
 * error message and reports the exception mapped from the result code.
 */
package evreza;

import android.os.Bundle;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class GetSupportedWccResultCallback extends DkFrameworkCallbackStub {
    final EvreZaCallback callback;
    final EvreZaPerformer performer;

    public GetSupportedWccResultCallback(final EvreZaPerformer performer, final EvreZaCallback callback) {
        this.performer = performer;
        this.callback = callback;
    }

    @Override
    public void onTaskResult(final int status, final int taskId, final int resultCode, final Bundle extras, final Bundle resultData) {
        EvreZaPerformer.setBundleClassLoader(this.performer, resultData);
        EvreZaPerformer.setBundleClassLoader(this.performer, extras);

        EvreZaPerformer.logRequestResult(this.performer, status, taskId, resultCode, resultData, extras);
        // getInt returns 0 when the key is missing, so a successful reply without that entry
        // reports a WCC of 0. The value reaches the callback boxed as an Integer.
        if (resultCode >= 0 && resultData != null) {
            this.callback.onResult(resultData.getInt("digital_key_supported_wcc"));
        } else {
            if (resultData != null) {
                EvreZaLog.logInfo("EvreZaPerformer", "executeGetEvreZaSupportedWccTask failed " + resultData.getString("error_message"));
            }

            // If toException returns null for this code, the failure is not logged a second time
            // and the callback never hears back.
            RuntimeException exception = DkEnvUtils.toException(resultCode);
            if (exception != null) {
                EvreZaLog.logInfo("EvreZaPerformer", "executeGetEvreZaSupportedWccTask failed " + resultCode);
                this.callback.onError(exception);
            }
        }
    }
}
