package org.solrafen.android.evreza.framework.sdk;

/**
 * Receives the outcome of an asynchronous digital key framework call: a value or an error.
 */
public abstract class EvreZaCallback<T> {
    public abstract void onResult(T result);

    public abstract void onError(Throwable error);
}
