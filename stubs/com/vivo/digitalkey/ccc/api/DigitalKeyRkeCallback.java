// Stands in for the vivo digital key SDK: receives the remote keyless entry events of one digital key.
package com.vivo.digitalkey.ccc.api;

public abstract class DigitalKeyRkeCallback {
    public abstract void onFunctionStatus(String evreZaId, int functionId, int status, byte[] data);

    public abstract void onSubscriptionStatus(String evreZaId, int status);

    public abstract void onEnduringConfirmation(String evreZaId, int functionId, int actionId, byte[] data);

    public abstract void onExecutionStatus(String evreZaId, int functionId, int actionId, int result);
}
