// Stand-in for the car SDK's RSU error.
package com.sysalio.connected.sdk.internal.remoting.rsu

class RsuServiceException(val reason: Reason) : Exception(reason.name) {
    enum class Reason { ANOTHER_SOURCE_ACTIVE }
}
