// Stand-in for the car SDK's error of the head unit's AR (signal) service.
package com.sysalio.connected.sdk.remoting

class IxvaViaException(message: String) : Exception(message)
