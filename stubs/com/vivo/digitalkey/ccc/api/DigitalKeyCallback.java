// Stands in for the vivo digital key SDK: the callback of an asynchronous framework call.
package com.vivo.digitalkey.ccc.api;

public abstract class DigitalKeyCallback<T> {
    public abstract void onResult(T result);

    public abstract void onError(Throwable error);
}
