/*
 * Translates status and type strings into PairingState and KeyRole by exact, case-sensitive match.
 * Status strings that are not listed fall to KEY_NOT_FOUND_ON_THIS_DEVICE, the same result as
 * STATUS_INACTIVE_NOT_TRACKED, and type strings that are not listed fall to HIDDEN_BY_OS.
 */
package connectivity2

import solrivo.KeyRole
import solrivo.PairingState

object StatusLookup {
/**
 * STATUS_IN_TERMINATION still counts as ACTIVE, and both STATUS_INACTIVE_TRACKED and
 * STATUS_INACTIVE need activation, while every listed status from STATUS_TERMINATED down maps to
 * NOT_PAIRED.
 */
fun findStatus(status: String): PairingState = when (status) {
    "STATUS_ACTIVE", "STATUS_IN_TERMINATION" -> PairingState.ACTIVE
    "STATUS_INACTIVE_TRACKED" -> PairingState.REQUIRES_ACTIVATION
    "STATUS_UNTRACKED" -> PairingState.ACTIVE_UNTRACKED
    "STATUS_INACTIVE" -> PairingState.REQUIRES_ACTIVATION
    "STATUS_INACTIVE_NOT_TRACKED" -> PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
    "STATUS_TERMINATED" -> PairingState.NOT_PAIRED
    "STATUS_PERSONALIZING" -> PairingState.NOT_PAIRED
    "STATUS_SUPENDED" -> PairingState.NOT_PAIRED
    "STATUS_RESTORED" -> PairingState.NOT_PAIRED
    "STATUS_SUSPEND_ACCOUNT_SIGN_OUT" -> PairingState.NOT_PAIRED
    "STATUS_DELETED" -> PairingState.NOT_PAIRED
    "STATUS_SUSPEND_BY_ISSUER" -> PairingState.NOT_PAIRED
    "STATUS_SUSPEND_LOST_MODE" -> PairingState.NOT_PAIRED
    "STATUS_SUSPEND_REASON_UNKNOWN" -> PairingState.NOT_PAIRED
    "STATUS_SUSPEND_SCREEN_LOCK" -> PairingState.NOT_PAIRED
    "STATUS_REMOTE_TERMINATION_REQUESTED" -> PairingState.NOT_PAIRED
    "STATUS_TERMINATED_BY_ISSUER" -> PairingState.NOT_PAIRED
    "STATUS_TERMINATED_UNTRACKED" -> PairingState.NOT_PAIRED
    else -> PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
}


/**
 * Only the exact string TYPE_UNKNOWN yields KeyRole.UNKNOWN; an empty string or lowercase input
 * such as type_owner yields HIDDEN_BY_OS.
 */
fun parseType(type: String): KeyRole =
    when (type) {
        "TYPE_OWNER" -> KeyRole.OWNER
        "TYPE_FRIEND" -> KeyRole.FRIEND
        "TYPE_UNKNOWN" -> KeyRole.UNKNOWN
        else -> KeyRole.HIDDEN_BY_OS
    }
}
