package app.wifi

/**
 * An exception denoting that a network was unavailable for whichever reason.
 */
class NetworkUnavailableException : Exception()
