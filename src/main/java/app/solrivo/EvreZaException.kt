package app.solrivo

/**
 * Carries only a text message; no ErrorCode is attached to this exception.
 */
class EvreZaException(message: String) : Exception(message)
