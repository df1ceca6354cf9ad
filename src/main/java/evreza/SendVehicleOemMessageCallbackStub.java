/*
 * Turns the framework's reply to a send-OEM-message request into an EvreZaCallback call. It sets
 * class loaders on both bundles and logs the result. Then it reports onError for a negative code,
 * or onResult(null) otherwise.
 */
package evreza;

import android.os.Bundle;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class SendVehicleOemMessageCallbackStub extends DkFrameworkCallbackStub {
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public SendVehicleOemMessageCallbackStub(EvreZaPerformer evreZaPerformer, EvreZaCallback evreZaCallback) {
        this.performer = evreZaPerformer;
        this.callback = evreZaCallback;
    }

    @Override
    public final void onTaskResult(int i, int i2, int i3, Bundle bundle2, Bundle bundle) {
        EvreZaPerformer.setBundleClassLoader(this.performer, bundle);
        EvreZaPerformer.setBundleClassLoader(this.performer, bundle2);
        EvreZaPerformer.logRequestResult(this.performer, i, i2, i3, bundle, bundle2);
        // A negative code counts as failure.
        if (i3 < 0) {
            // The fifth argument, named bundle here, is the one searched for the error message.
            if (bundle != null) {
                EvreZaLog.logInfo("EvreZaPerformer", "executeSendVehicleOemMessageTask failed " + bundle.getString("error_message"));
            }
            RuntimeException exception = DkEnvUtils.toException(i3);
            if (exception != null) {
                this.callback.onError(exception);
                return;
            }
            return;
        }
        // Success carries no payload, so neither bundle is read for a result.
        this.callback.onResult(null);
    }
}
