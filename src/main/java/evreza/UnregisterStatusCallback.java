/*
 * Continues a request to unregister a vehicle status listener. It holds no caller callback, so
 * errors are only logged. onResult runs executeUnregisterVehicleStatusListenerTask directly with a
 * fixed brand id. Only when that call returns true is the vehicle id removed from the performer's
 * registeredKeyIds.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class UnregisterStatusCallback extends EvreZaCallback {
    public final EvreZaPerformer performer;
    public final String vehicleId;
    public final String brandId;

    public UnregisterStatusCallback(final EvreZaPerformer performer, final String vehicleId) {
        this.performer = performer;
        this.vehicleId = vehicleId;
        this.brandId = "BMW1";
    }

    @Override
    public void onError(Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "unregisterVehicleStatusListener() ensureDkServiceConnected onError : " + error);
    }

    @Override
    public void onResult(Object result) {
        Boolean bool = (Boolean) result;
        if (EvreZaPerformer.executeUnregisterVehicleStatusListenerTask(performer, vehicleId, brandId)) {
            performer.registeredKeyIds.remove(vehicleId);
        }
    }
}
