/*
 * Two extension functions give each PgnRkeErrorType case a fixed name string and a human-readable
 * message. Both are exhaustive when expressions with no else branch, so adding a case to
 * PgnRkeErrorType stops this file compiling until both are extended.
 */
package app.rke

import evreza.rke.PgnRkeErrorType

/**
 * Spells out each identifier as a literal instead of deriving it at runtime, so the returned text
 * is fixed in the source.
 */
fun PgnRkeErrorType.errorName(): String {
    return when (this) {
        PgnRkeErrorType.NO_ERROR -> "NO_ERROR"
        PgnRkeErrorType.CAR_KEY_API_ERROR -> "CAR_KEY_API_ERROR"
        PgnRkeErrorType.SESSION_ALREADY_EXISTS -> "SESSION_ALREADY_EXISTS"
        PgnRkeErrorType.NO_ACTIVE_SESSION -> "NO_ACTIVE_SESSION"
        PgnRkeErrorType.NO_ACTIVE_VEHICLE -> "NO_ACTIVE_VEHICLE"
        PgnRkeErrorType.ENDURING_ACTION_NOT_FOUND -> "ENDURING_ACTION_NOT_FOUND"
        PgnRkeErrorType.ENDURING_ACTION_ALREADY_IN_PROGRESS -> "ENDURING_ACTION_ALREADY_IN_PROGRESS"
        PgnRkeErrorType.UNKNOWN_RKE_ERROR -> "UNKNOWN_RKE_ERROR"
        PgnRkeErrorType.ACTION_ALREADY_IN_PROGRESS -> "ACTION_ALREADY_IN_PROGRESS"
    }
}

fun PgnRkeErrorType.errorMessage(): String {
    return when (this) {
        // NO_ERROR maps to an empty message rather than a description.
        PgnRkeErrorType.NO_ERROR -> ""
        PgnRkeErrorType.CAR_KEY_API_ERROR -> "Error in CarKey API"
        PgnRkeErrorType.SESSION_ALREADY_EXISTS -> "RKE session already exists, cannot start a new session."
        PgnRkeErrorType.NO_ACTIVE_SESSION -> "No active RKE session, cannot perform RKE action."
        PgnRkeErrorType.NO_ACTIVE_VEHICLE -> "No active vehicle in range, cannot perform RKE action."
        PgnRkeErrorType.ENDURING_ACTION_NOT_FOUND -> "Cannot find enduring action. Cannot stop an enduring action which was never started."
        // The literal contains an escaped backslash, a newline and indentation spaces, and all of
        // them appear verbatim in the returned message.
        PgnRkeErrorType.ENDURING_ACTION_ALREADY_IN_PROGRESS -> "Enduring action is already in progress. \\\n            Please wait for the existing enduring action to complete before starting it again."
        // This case has no description, so its message is the same as its name.
        PgnRkeErrorType.UNKNOWN_RKE_ERROR -> "UNKNOWN_RKE_ERROR"
        PgnRkeErrorType.ACTION_ALREADY_IN_PROGRESS -> "Action is already being executed. Try again later."
    }
}
