/*
 * Continues a change to the RKE status subscription. onResult casts its argument to Boolean and
 * runs executeChangeRkeStatusSubscriptionTask with the stored vehicle id, a fixed brand id, the
 * key list and the subscribe flag, passing the caller's callback on. Errors are logged and
 * forwarded unchanged.
 */
package evreza;

import java.util.List;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class RkeSubscriptionCallback extends EvreZaCallback {
    public final List keyList; 
    public final EvreZaCallback callback; 
    public final EvreZaPerformer performer; 

    public final String brandId;
    public final String vehicleId;
    public final Boolean subscribe; 

    public RkeSubscriptionCallback(final EvreZaPerformer performer, final String vehicleId, final List keyList, final Boolean subscribe, final EvreZaCallback callback) {
        this.performer = performer;
        this.vehicleId = vehicleId;
        this.brandId = "BMW1";
        this.keyList = keyList;
        this.subscribe = subscribe;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "changeRkeStatusSubscription() ensureDkServiceConnected onError : " + error);
        this.callback.onError(error);
    }

    @Override
    public void onResult(Object result) {
        Boolean bool = (Boolean) result;
        EvreZaPerformer.executeChangeRkeStatusSubscriptionTask(this.performer, vehicleId, brandId, keyList, subscribe, callback);
    }
}
