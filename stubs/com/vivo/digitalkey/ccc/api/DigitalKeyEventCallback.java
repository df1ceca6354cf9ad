// Stands in for the vivo digital key SDK: receives the events of one digital key.
package com.vivo.digitalkey.ccc.api;

public interface DigitalKeyEventCallback {
    void onProprietaryDataChanged();

    void onStatusChanged(String status);

    void onUserAuthenticationPolicyChanged(String userAuthPolicy);

    void onVehicleConnectionStatusUpdated(boolean isConnected);

    void onVehicleNotificationReceived(byte[] vehicleNotification);

    void onVehicleOemAppMessageReceived(byte[] message);

    void onWccChanged(String wcc);
}
