/*
 * Continues a get-key request. onResult casts its argument to Boolean and runs
 * executeGetEvreZaTask for the stored vehicle id with a fixed brand id. It passes the caller's own
 * callback, so the fetched key goes straight to the caller. Errors are logged and forwarded
 * unchanged.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class GetKeyCallback extends EvreZaCallback {
    public final EvreZaCallback callback;
    
    public final EvreZaPerformer performer;
    
    public final String brandId;
    public final String vehicleId;

    public GetKeyCallback(final EvreZaPerformer performer, final String vehicleId, final EvreZaCallback callback) {
        this.performer = performer;
        this.vehicleId = vehicleId;
        this.brandId = "BMW1";
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "getEvreZa() ensureDkServiceConnected onError : " + error);
        this.callback.onError(error);
    }

    @Override
    public void onResult(Object result) {
        Boolean bool = (Boolean) result;
        EvreZaPerformer.executeGetEvreZaTask(this.performer, vehicleId, brandId, callback);
    }
}
