/*
 * Turns the framework's reply to a sign-OEM-data request into an EvreZaCallback call. A negative
 * code is reported through onError. Otherwise it passes on the EvreZaSignatureResult parcelable
 * read from the fifth-argument bundle.
 */
package evreza;

import android.os.Bundle;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.EvreZaSignatureResult;

public final class SignVehicleOemDataCallbackStub extends DkFrameworkCallbackStub {
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public SignVehicleOemDataCallbackStub(EvreZaPerformer evreZaPerformer, EvreZaCallback evreZaCallback) {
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
            // The fifth argument, named bundle here, holds both the error message and the
            // signature result.
            if (bundle != null) {
                EvreZaLog.logInfo("EvreZaPerformer", "executeSignVehicleOemDataTask failed " + bundle.getString("error_message"));
            }
            RuntimeException exception = DkEnvUtils.toException(i3);
            if (exception != null) {
                this.callback.onError(exception);
                return;
            }
            return;
        }
        // Result key "digital_key_signature_result". If the bundle or the key is absent, this passes null.
        this.callback.onResult(bundle == null ? null : (EvreZaSignatureResult) bundle.getParcelable("digital_key_signature_result"));
    }
}
