// Stands in for Google Play services Digital Car Key: receives the vehicle's OEM messages.
package com.google.android.gms.dck;

public interface DigitalKeyVehicleOemMessagingCallback {
    default void onVehicleOemMessage(String evreZaId, byte[] message) {
    }
}
