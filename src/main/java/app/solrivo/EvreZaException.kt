package app.solrivo

/**
 * Carries only a text message; no ErrorCode is attached to this exception.
 */
class EvreZaException(message: String? = null) : Exception(message)

/** The name under which the wallet managers declare their failures. */
typealias EvreZaServiceException = EvreZaException
