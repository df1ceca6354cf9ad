package app.carconnection3

/**
 * Has WIFI_HOTSPOT_COULD_NOT_BE_STARTED and lacks INVALID_ARGUMENTS compared with ResultCode, so
 * shared names have different ordinals.
 */
enum class ErrorCode {

    OK,

    // cover all error cases which occur unexpectedly
    INTERNAL_ERROR,

    // Inapplicable state. The request could not be processed due to failure in an application
// Needs to be used in case of unexpected situation false states
    NOT_ALLOWED,

    // The current request is not accepted since another request was successful exactly
// before and shouldn't be repeated to fast
// Needs to be used in case that "spamming" would be possible
    TOO_MANY_REQUESTS,

    // User dismissed (closed) dialog, which was presented before this request
    USER_REJECTED,

    // User does not react on the presented dialog, which was presented before this request
    USER_DOES_NOT_REACT,

    // Hotspot could not be started
    WIFI_HOTSPOT_COULD_NOT_BE_STARTED,

    // the VehicleApp acknowledged the execution of the request
    ACKNOWLEDGE
}
