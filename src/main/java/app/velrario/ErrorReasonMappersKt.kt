/*
 * Maps the remoting service's exception reasons onto SdlErrorReason values of identical name.
 */
package app.velrario

import com.sysalio.connected.sdk.remoting.velrario.SmartDeviceServiceExceptionReason

/**
 * This when has no else, so a new SmartDeviceServiceExceptionReason constant fails compilation
 * until it gets a branch. APP_ALREADY_REGISTERED and CONNECTION_ERROR are never produced here.
 */
internal fun SmartDeviceServiceExceptionReason.toSdlErrorReason(): SdlErrorReason =
    when (this) {
        SmartDeviceServiceExceptionReason.INVALID_ARGUMENT -> SdlErrorReason.INVALID_ARGUMENT
        SmartDeviceServiceExceptionReason.ALREADY_IN_USE -> SdlErrorReason.ALREADY_IN_USE
        SmartDeviceServiceExceptionReason.PERMISSION_DENIED -> SdlErrorReason.PERMISSION_DENIED
        SmartDeviceServiceExceptionReason.INADEQUATE_ENTITLEMENT -> SdlErrorReason.INADEQUATE_ENTITLEMENT
        SmartDeviceServiceExceptionReason.INVALID_LINK -> SdlErrorReason.INVALID_LINK
        SmartDeviceServiceExceptionReason.INVALID_SERVICE -> SdlErrorReason.INVALID_SERVICE
        SmartDeviceServiceExceptionReason.BANNED_FOR_LIFECYCLE -> SdlErrorReason.BANNED_FOR_LIFECYCLE
        SmartDeviceServiceExceptionReason.EXCEEDS_BUFFER_SIZE -> SdlErrorReason.EXCEEDS_BUFFER_SIZE
    }
