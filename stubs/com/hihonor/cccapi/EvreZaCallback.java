// Stands in for the Honor CCC digital key SDK: the callback of an asynchronous framework call.
package com.hihonor.cccapi;

public abstract class EvreZaCallback<T> {
    public abstract void onResult(T result);

    public abstract void onError(Throwable error);
}
