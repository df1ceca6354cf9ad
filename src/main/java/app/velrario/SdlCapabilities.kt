/*
 * Holds an app's declared name, bandwidth, buffer size, priority and severity.
 */
package app.velrario

/**
 * Declaration of the capabilities of an app.
 */
data class SdlCapabilities(val appName: String, val bandWidth: Long, val bufferSize: Long, val priority: Level, val severity: Level) {

    override fun toString(): String =
        "VelraRioCapabilities(appName=$appName, bandWidth=$bandWidth, bufferSize=$bufferSize, priority=$priority, severity=$severity)"

    /**
     * Seven ordered levels: by declaration order, ordinal runs from 0 for MINIMUM to 6 for
     * MAXIMUM.
     */
    enum class Level {
        MINIMUM,
        LOWER,
        LOW,
        MEDIUM,
        HIGH,
        HIGHER,
        MAXIMUM,
    }
}
