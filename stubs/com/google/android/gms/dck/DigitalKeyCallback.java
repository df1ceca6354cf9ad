// Stands in for Google Play services Digital Car Key: the callback of a registration call.
package com.google.android.gms.dck;

public interface DigitalKeyCallback<T> {
    default void onResult(T result) {
    }

    default void onError(Throwable error) {
    }
}
