/*
 * Contract for building log messages, routing finished messages, and picking the calling frame out
 * of a stack.
 */
package zd

import com.torvatec.nativelogging.flutterplugin.LogLevel
import com.torvatec.nativelogging.flutterplugin.LogMessage

interface LogBridge {
    fun log(logLevel: LogLevel, message: String)

    fun route(message: LogMessage)

    fun findCaller(callStack: Array<StackTraceElement>): StackTraceElement?
}
