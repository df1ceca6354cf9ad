// Stand-in for the car SDK's connection error.
package com.sysalio.connected.sdk.connectivity.lifecycle.exceptions

class CarConnectionError(val error: Error, val errorMessage: String?) : Exception(errorMessage) {
    enum class Error { JWT_PAIRING_USER_REJECTED, UNKNOWN }
}
