/*
 * Turns the framework's answer to a create-key task into a callback call. Both bundles get the
 * performer's class loader before anything is logged or read from them. A negative errorCode is
 * mapped through DkEnvUtils.toException, and a non-negative one yields the EvreZaData stored under
 * digital_key_data.
 */
package evreza;

import android.os.Bundle;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.EvreZaData;

public final class CreateKeyResultCallback extends DkFrameworkCallbackStub {
    public final EvreZaCallback callback; 
    public final EvreZaPerformer performer;

    /**
     * Because the constructor takes a CreateKeyCallback, a success here continues into that
     * class's WCC lookup instead of ending the flow.
     */
    public CreateKeyResultCallback(final EvreZaPerformer performer, final CreateKeyCallback callback) {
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
                EvreZaLog.logInfo("EvreZaPerformer", "createEvreZa failed " + response_bundle.getString("error_message"));
            }
            RuntimeException exception = DkEnvUtils.toException(errorCode);
            // toException may return null, and then the callback gets neither onError nor
            // onResult.
            if (exception != null) {
                this.callback.onError(exception);
            }
        } else {
            EvreZaData evreZa = (EvreZaData) response_bundle.getParcelable("digital_key_data");
            this.callback.onResult(evreZa);
        }
    }
}
