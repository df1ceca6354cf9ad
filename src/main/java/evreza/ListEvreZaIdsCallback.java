/*
 * Starts the key-id listing task with the caller's callback once a preceding step succeeds,
 * ignoring the success value; on failure it logs at info level and forwards the error unchanged.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class ListEvreZaIdsCallback extends EvreZaCallback {
    final EvreZaCallback callback;
    final EvreZaPerformer performer;

    public ListEvreZaIdsCallback(final EvreZaPerformer performer, final EvreZaCallback callback) {
        this.performer = performer;
        this.callback = callback;
    }

    @Override
    public void onResult(final Object result) {
        // The callback comes first and the performer second here, the reverse of the other execute
        // calls.
        EvreZaPerformer.executeListEvreZaTask(this.callback, this.performer);
    }

    @Override
    public void onError(final Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "listEvreZaIds() ensureDkServiceConnected onError : " + error);
        this.callback.onError(error);
    }
}
