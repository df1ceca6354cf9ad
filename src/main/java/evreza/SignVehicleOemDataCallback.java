/*
 * Second step of signing vehicle OEM data. Once the service connection step succeeds, it starts
 * the signing task with the stored VIN, the fixed brand id and the data. The caller's callback is
 * passed on to receive the final signature result, and a connection error goes straight to it.
 */
package evreza;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class SignVehicleOemDataCallback extends EvreZaCallback<Boolean> {
    public final EvreZaCallback callback;
    public final byte[] oemData;
    public final EvreZaPerformer performer;
    public final String vin;
    public final String brandId = "BMW1";

    public SignVehicleOemDataCallback(EvreZaPerformer evreZaPerformer, String str, byte[] bArr, EvreZaCallback evreZaCallback) {
        this.performer = evreZaPerformer;
        this.vin = str;
        this.oemData = bArr;
        this.callback = evreZaCallback;
    }

    @Override // org.solrafen.android.evreza.framework.sdk.EvreZaCallback
    public final void onError(Throwable th) {
        EvreZaLog.logInfo("EvreZaPerformer", "signVehicleOemData() ensureDkServiceConnected onError : " + th);
        this.callback.onError(th);
    }

    @Override // org.solrafen.android.evreza.framework.sdk.EvreZaCallback
    public void onResult(Boolean bool) {
        // The Boolean from the connection step is not read, so any onResult call starts signing.
        EvreZaPerformer.executeSignVehicleOemDataTask(this.performer, this.vin, this.brandId, this.oemData, this.callback);
    }
}
