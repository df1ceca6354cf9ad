/*
 * Continues a vehicle OEM message request. onResult casts its argument to Boolean and runs
 * executeSendVehicleOemMessageTask with the stored vehicle id, a fixed brand id and the payload,
 * passing the caller's callback on for the final answer. Errors are logged and forwarded
 * unchanged.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class OemMessageCallback extends EvreZaCallback {
    public final byte[] payload;
    public final EvreZaCallback callback; 
    public final EvreZaPerformer performer; 
    
    public final String brandId;
    public final String vehicleId;

    public OemMessageCallback(final EvreZaPerformer performer, final String vehicleId, final byte[] payload, final EvreZaCallback callback) {
        this.performer = performer;
        this.vehicleId = vehicleId;
        this.brandId = "BMW1";
        // The array reference is stored as is, so changes the caller makes before onResult runs
        // are what gets sent.
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "sendVehicleOemMessage() ensureDkServiceConnected onError : " + error);
        this.callback.onError(error);
    }

    @Override
    public void onResult(Object result) {
        Boolean bool = (Boolean) result;
        EvreZaPerformer.executeSendVehicleOemMessageTask(this.performer, vehicleId, brandId, payload, callback);
    }
}
