/*
 * Keeps a remote key event request until a preceding step succeeds. The request is the vehicle id,
 * the raw data bytes and a one-byte event type. It then passes them, with the fixed brand id
 * "BMW1", to executeRequestRemoteKeyEventTask. Errors are logged and forwarded unchanged to the
 * caller's callback.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class RequestRemoteKeyEventCallback extends EvreZaCallback {
    final EvreZaCallback callback;
    final byte eventType;
    final byte[] data;
    final String vehicleId;
    final String brandId;
    final EvreZaPerformer performer;

    public RequestRemoteKeyEventCallback(
            final EvreZaPerformer performer,
            final String vehicleId,
            final byte[] data,
            final byte eventType,
            final EvreZaCallback callback) {
        this.performer = performer;
        this.vehicleId = vehicleId;
        this.brandId = "BMW1";
        // The array is kept by reference, so changes the caller makes before the task starts are
        // seen by the task.
        this.data = data;
        this.eventType = eventType;
        this.callback = callback;
    }

    @Override
    public void onResult(final Object result) {
        EvreZaPerformer.executeRequestRemoteKeyEventTask(this.performer, this.vehicleId, this.brandId, this.data, this.eventType, this.callback);
    }

    @Override
    public void onError(final Throwable error) {
        EvreZaLog.logInfo("EvreZaPerformer", "requestRemoteKeyEvent() ensureDkServiceConnected onError : " + error);
        this.callback.onError(error);
    }
}
