// Stands in for Google Play services Digital Car Key: receives a vehicle's connection status.
package com.google.android.gms.dck;

public interface DigitalKeyConnectionStatusCallback {
    /** status 1 connected, 2 disconnected. */
    void onConnectionStatus(String vehicleId, int status);
}
