/*
 * Continues an RKE status request. onResult casts its argument to Boolean and runs
 * executeRequestRkeStatusTask with the stored vehicle id, a fixed brand id and the rkeIds array,
 * passing the caller's callback on. Errors are logged and forwarded unchanged.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class RkeStatusCallback extends EvreZaCallback {
    public final String brandId;

    public final String vehicleId;
    public final int[] rkeIds;

    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public RkeStatusCallback(final EvreZaPerformer performer, final String vehicleId, final int[] rkeIds, final EvreZaCallback callback) {
        this.performer = performer;
        this.vehicleId = vehicleId;
        this.brandId = "BMW1";
        this.rkeIds = rkeIds;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "requestRkeStatus() ensureDkServiceConnected onError : " + error);
        this.callback.onError(error);
    }

    @Override
    public void onResult(Object result) {
        Boolean bool = (Boolean) result;
        EvreZaPerformer.executeRequestRkeStatusTask(this.performer, vehicleId, brandId, rkeIds, callback);
    }
}
