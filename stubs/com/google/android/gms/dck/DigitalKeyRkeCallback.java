// Stands in for Google Play services Digital Car Key: receives the remote keyless entry events of the registered keys.
package com.google.android.gms.dck;

public interface DigitalKeyRkeCallback {
    default void onRkeEvent(String evreZaId, int functionId, int actionId, int status) {
    }
}
