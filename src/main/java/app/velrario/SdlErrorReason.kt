package app.velrario

/**
 * The reasons why an [SdlException] may have been thrown.
 *
 * [APP_ALREADY_REGISTERED] occurs when adding an `SdlApp` whose service name is already in use.
 */
enum class SdlErrorReason {
    INVALID_ARGUMENT,
    ALREADY_IN_USE,
    PERMISSION_DENIED,
    INADEQUATE_ENTITLEMENT,
    INVALID_LINK,
    INVALID_SERVICE,
    BANNED_FOR_LIFECYCLE,
    EXCEEDS_BUFFER_SIZE,
    /**
     * The reasons above mirror SmartDeviceServiceExceptionReason. APP_ALREADY_REGISTERED and
     * CONNECTION_ERROR have no library counterpart.
     */
    APP_ALREADY_REGISTERED,
    CONNECTION_ERROR,
}
