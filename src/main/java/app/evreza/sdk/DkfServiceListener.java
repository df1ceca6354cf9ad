/*
 * Callbacks for vehicle and key-service events: status, policy and wcc strings, connection state,
 * and raw notification or message bytes.
 */
package app.evreza.sdk;

public interface DkfServiceListener {
   void onProprietaryDataChanged();

   void onStatusChanged(String status);

   void onUserAuthenticationPolicyChanged(String policy);

   void onVehicleConnectionStatusUpdated(boolean connected);

   void onVehicleNotificationReceived(byte[] notification);

   void onVehicleOemAppMessageReceived(byte[] data);

   void onWccChanged(String wcc);
}
