// Stand-in for the car SDK's listener of the app-gateway connection.
package com.sysalio.connected.sdk.connectivity.lifecycle;

public interface AppgatewayServiceConnectionListener extends CarConnectionListener {
}
