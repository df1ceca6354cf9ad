/*
 * Holds every argument of a digital-key creation request so it can be replayed once a preceding
 * step reports success. On success it passes them all, unchanged, to
 * EvreZaPerformer.executeCreateEvreZaTask together with the caller's callback; on failure it logs
 * the error message and forwards the error itself to that callback.
 */
package evreza;

import java.util.Set;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class CreateEvreZaCallback extends EvreZaCallback {
    final String label;
    final String vehicleId;
    final EvreZaPerformer performer;
    final String vin;
    final Set capabilities;
    final EvreZaCallback callback;
    final String keyId;
    public CreateEvreZaCallback(
            final EvreZaPerformer evreZaPerformer,
            final String vehicleId,
            final String vin,
            final String keyId,
            final Set capabilities,
            final String label,
            final EvreZaCallback callback) {
        this.performer = evreZaPerformer;
        this.vehicleId = vehicleId;
        this.vin = vin;
        this.keyId = keyId;
        this.capabilities = capabilities;
        this.label = label;
        this.callback = callback;
    }

    @Override
    public void onResult(final Object result) {
        // The result value is ignored; success alone is the signal to start the create task.
        EvreZaPerformer.executeCreateEvreZaTask(this.performer, this.vehicleId, this.vin, this.keyId, this.capabilities, this.label, this.callback);
    }

    @Override
    public void onError(final Throwable error) {
        EvreZaLog.logError("EvreZaPerformer", "create digital key fail: " + error.getMessage());
        this.callback.onError(error);
    }
}
