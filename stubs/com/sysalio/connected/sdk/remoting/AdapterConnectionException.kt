// Stand-in for the car SDK's error for an adapter asked for while its service is not connected.
package com.sysalio.connected.sdk.remoting

class AdapterConnectionException(message: String) : Exception(message)
