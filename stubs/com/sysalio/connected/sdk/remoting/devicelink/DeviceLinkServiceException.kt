// Stand-in for the car SDK's device-link error.
package com.sysalio.connected.sdk.remoting.devicelink

class DeviceLinkServiceException(val reason: String) : Exception(reason)
