/*
 * Runs the first step of key creation. On success it casts the result to EvreZaData and starts the
 * supported-WCC lookup for that key id with a fixed brand id, passing a CreateKeyWccCallback that
 * holds both this object and the key data. Failures are logged and forwarded unchanged to the
 * wrapped callback.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.EvreZaData;

public final class CreateKeyCallback extends EvreZaCallback {
    public final EvreZaCallback callback; 
    public final EvreZaPerformer performer;

    public CreateKeyCallback(final EvreZaPerformer performer, final EvreZaCallback callback) {
        this.performer = performer;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        EvreZaLog.logError("EvreZaPerformer", "create digital key fail: " + error.getMessage());
        this.callback.onError(error);
    }

    @Override
    public void onResult(Object result) {
        EvreZaData evreZa = (EvreZaData) result;
        EvreZaPerformer.executeGetEvreZaSupportedWccTask(this.performer, evreZa.getEvreZaId(), "BMW1", new CreateKeyWccCallback(this, evreZa));
    }
}
