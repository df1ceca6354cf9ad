package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.EvreZaData;

/**
 * First step of the digital key lookup. It fetches the key data, then chains the supported WCC
 * query.
 */
public final class GetEvreZaDataCallback extends EvreZaCallback<EvreZaData> {
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public GetEvreZaDataCallback(EvreZaPerformer evreZaPerformer, EvreZaCallback evreZaCallback) {
        this.performer = evreZaPerformer;
        this.callback = evreZaCallback;
    }

    @Override // org.solrafen.android.evreza.framework.sdk.EvreZaCallback
    public final void onError(Throwable th) {
        EvreZaLog.logError("EvreZaPerformer", "get digital key fail: " + th.getMessage());
        // Failure here ends the chain, so the WCC query is not sent.
        this.callback.onError(th);
    }

    @Override // org.solrafen.android.evreza.framework.sdk.EvreZaCallback
    public final void onResult(EvreZaData evreZaData) {
        // Queries WCC support for this key's id under the fixed brand id. EvreZaDataCallback
        // keeps the data until the count arrives.
        EvreZaPerformer.executeGetEvreZaSupportedWccTask(this.performer, evreZaData.getEvreZaId(), "BMW1", new EvreZaDataCallback(this, evreZaData));
    }
}
