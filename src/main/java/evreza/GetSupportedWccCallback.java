/*
 * Runs after a preceding step. On success it starts the supported-WCC query for the stored vehicle
 * id with the fixed brand id "BMW1", ignoring the success value. On failure it logs the error at
 * info level and forwards it to the caller's callback.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class GetSupportedWccCallback extends EvreZaCallback {
    final EvreZaCallback callback;
    final String vehicleId;
    final String brandId;
    final EvreZaPerformer performer;

    public GetSupportedWccCallback(final EvreZaPerformer performer, final String vehicleId, final EvreZaCallback callback) {
        this.performer = performer;
        this.vehicleId = vehicleId;
        this.brandId = "BMW1";
        this.callback = callback;
    }

    @Override
    public void onResult(final Object result) {
        EvreZaPerformer.executeGetEvreZaSupportedWccTask(this.performer, this.vehicleId, this.brandId, this.callback);
    }

    @Override
    public void onError(final Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "getEvreZaSupportedWcc() ensureDkServiceConnected onError : " + error);
        this.callback.onError(error);
    }
}
