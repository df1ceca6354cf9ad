package com.torvatec.nativelogging.flutterplugin

/**
 * Represents the log level of a [LogMessage].<br/>
 *<br/>
 * @param raw The raw integer value of the [LogLevel]<br/>
 *<br/>
 * ### Value mapping:<br/>
 * - TRACE         0<br/>
 * - DEBUG         1<br/>
 * - INFO          2<br/>
 * - WARN          3<br/>
 * - ERROR         4<br/>
 * - FATAL         5<br/>
 * - OFF           6
 */
enum class LogLevel(
    val raw: Int,
) {
    TRACE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    FATAL(5),
    OFF(6),
    ;

    companion object {
        /**
         * Returns null for any raw value outside 0..6, so callers must handle an unknown level
         * instead of expecting an exception.
         */
        fun fromRaw(raw: Int): LogLevel? {
            return values().find { it.raw == raw }
        }
    }
}
