// Stand-in for the car SDK's listener of the AR-service connection.
package com.sysalio.connected.sdk.connectivity.lifecycle;

public interface IxvaViaConnectionListener extends CarConnectionListener {
}
