/*
 * Defines the logging contract; error2 and logError both forward to error without a throwable.
 */
package app.common

interface Logger2 {
    fun debug(msg: String)
    fun verbose(msg: String)
    fun warn(msg: String)
    fun error(msg: String, e: Throwable? = null)
    fun error2(msg: String) = error(msg)
    fun logError(msg: String) = error(msg)
}
