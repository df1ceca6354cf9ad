/*
 * Continues a vehicle status request. onResult casts its argument to Boolean and runs
 * executeRequestVehicleStatusTask with the stored vehicle id, a fixed brand id and the payload,
 * passing the caller's callback on for the final status. Errors are logged and forwarded
 * unchanged.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class RequestStatusCallback extends EvreZaCallback {
    public final byte[] payload; 
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public final String brandId;
    public final String vehicleId;

    public RequestStatusCallback(final EvreZaPerformer performer, final String vehicleId, final byte[] payload, final EvreZaCallback callback) {
        this.performer = performer;
        this.vehicleId = vehicleId;
        this.brandId = "BMW1";
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "requestVehicleStatus() ensureDkServiceConnected onError : " + error);
        this.callback.onError(error);
    }

    @Override
    public void onResult(Object result) {
        Boolean bool = (Boolean) result;
        EvreZaPerformer.executeRequestVehicleStatusTask(this.performer, vehicleId, brandId, payload, callback);
    }
}
