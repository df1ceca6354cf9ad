/*
 * Second step of fetching key data. It holds the EvreZaData from the first step and, when the
 * supported WCC count arrives, wraps both in BMWEvreZaData for the outer callback. Errors skip the
 * wrapping and go straight to that callback.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.BMWEvreZaData;
import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.EvreZaData;

public final class EvreZaDataCallback extends EvreZaCallback<Integer> {
    public final GetEvreZaDataCallback parentCallback;
    public final EvreZaData evreZaData;

    public EvreZaDataCallback(GetEvreZaDataCallback getEvreZaDataCallback, EvreZaData evreZaData) {
        this.parentCallback = getEvreZaDataCallback;
        this.evreZaData = evreZaData;
    }

    @Override // org.solrafen.android.evreza.framework.sdk.EvreZaCallback
    public final void onError(Throwable th) {
        EvreZaLog.logError("EvreZaPerformer", "get supported wcc in get digital key fail: " + th.getMessage());
        // Forwards to the callback held inside the first-step object, not to that object itself.
        this.parentCallback.callback.onError(th);
    }

    @Override // org.solrafen.android.evreza.framework.sdk.EvreZaCallback
    public void onResult(Integer num) {
        EvreZaLog.logInfo("EvreZaPerformer", "get supported wcc in get digital key success");
        EvreZaLog.logInfo("EvreZaPerformer", "DK Data: " + this.evreZaData);
        EvreZaLog.logInfo("EvreZaPerformer", "supported wcc: " + num);
        // intValue is called on num, so num must be non-null here.
        this.parentCallback.callback.onResult(new BMWEvreZaData(this.evreZaData, num.intValue()));
    }
}
