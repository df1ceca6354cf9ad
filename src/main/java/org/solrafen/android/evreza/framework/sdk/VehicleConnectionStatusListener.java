/*
 * Abstract callback with no state; a subclass overrides each method to handle a vehicle link's
 * connection, disconnection, raw OEM message and error-code events.
 */
package org.solrafen.android.evreza.framework.sdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Callback for vehicle connection status changes.
 */
@Keep
public abstract class VehicleConnectionStatusListener {

    public VehicleConnectionStatusListener() {
    }

    public abstract void onConnected(List<FunctionStatus> functinalStatusList);

    public abstract void onDisconnected();

    public abstract void onVehicleOemAppMessageReceived(byte[] message);

    public abstract void onError(int code);

}
