// Stand-in for the car SDK's connection listener (Java, as the SDK's callers override it with their own nullability).
package com.sysalio.connected.sdk.connectivity.lifecycle;

import com.sysalio.connected.sdk.connectivity.lifecycle.event.CarConnectionEvent;
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError;
import java.util.Map;

public interface CarConnectionListener {
    void onConnecting();

    void onConnected();

    void onDisconnected();

    void onConnectionError(CarConnectionError error);

    void onCarConnectionEvent(CarConnectionEvent event, Map<String, Object> parameters);
}
