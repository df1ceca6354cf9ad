package app.carconnection3

/**
 * Ordinals differ from ErrorCode: INVALID_ARGUMENTS is 1 here, so INTERNAL_ERROR is 2 here but 1
 * in ErrorCode. Convert by name.
 */
enum class ResultCode {
    OK,

    // Integrity constraints (at least one parameter invalid) not met. The request could not be
// processed because one of the parameters is invalid.
    INVALID_ARGUMENTS,

    // Unexpected system condition. This is used if there is an internal problem.
    INTERNAL_ERROR,

    // Inapplicable state. The request could not be processed due to failure in an
// application.
    NOT_ALLOWED,

    // The current request is not accepted since another request was successful exactly
// before and shouldn't be repeated to fast
// Needs to be used in case that "spamming" would be possible
    TOO_MANY_REQUESTS,

    // User dismissed (closed) dialog, which was presented before this request
    USER_REJECTED,

    // User does not react on the presented dialog, which was presented before this request
    USER_DOES_NOT_REACT,

    // the VehicleApp acknowledged the execution of the request
    ACKNOWLEDGE
}
