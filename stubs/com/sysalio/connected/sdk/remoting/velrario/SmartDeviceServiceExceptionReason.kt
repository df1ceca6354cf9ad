// Stand-in for the car SDK's reasons of smart-device-link (VelraRio) errors.
package com.sysalio.connected.sdk.remoting.velrario

enum class SmartDeviceServiceExceptionReason {
    INVALID_ARGUMENT,
    ALREADY_IN_USE,
    PERMISSION_DENIED,
    INADEQUATE_ENTITLEMENT,
    INVALID_LINK,
    INVALID_SERVICE,
    BANNED_FOR_LIFECYCLE,
    EXCEEDS_BUFFER_SIZE,
}
