/*
 * Finishes a key creation by pairing already created key data with the supported WCC value from a
 * follow-up query, then hands the combined BMWEvreZaData to the callback held in the given
 * CreateKeyCallback. Both success and error go to that same outer callback.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.BMWEvreZaData;
import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.EvreZaData;

public final class CreateKeyWccCallback extends EvreZaCallback {
    final EvreZaData keyData;
    final CreateKeyCallback keyCreation;

    public CreateKeyWccCallback(final CreateKeyCallback createKeyCallback, final EvreZaData evreZaData) {
        this.keyCreation = createKeyCallback;
        this.keyData = evreZaData;
    }

    @Override
    public void onError(final Throwable error) {
        EvreZaLog.logError("EvreZaPerformer", "get supported wcc in create digital key fail: " + error.getMessage());
        this.keyCreation.callback.onError(error);
    }

    @Override
    public void onResult(final Object result) {
        // The result must be an Integer: any other type throws ClassCastException here, and a null
        // result fails at intValue below.
        final Integer supportedWcc = (Integer) result;
        EvreZaLog.logInfo("EvreZaPerformer", "get supported wcc in create digital key success");
        EvreZaLog.logInfo("EvreZaPerformer", "DK Data: " + this.keyData);
        EvreZaLog.logInfo("EvreZaPerformer", "supported wcc: " + supportedWcc);
        this.keyCreation.callback.onResult(new BMWEvreZaData(this.keyData, supportedWcc.intValue()));
    }
}
