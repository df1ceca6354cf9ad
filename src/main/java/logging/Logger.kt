package logging

/**
 * An SLF4J logger with the levels that SLF4J lacks: notice and log write at info, alert at error.
 */
class Logger(private val delegate: org.slf4j.Logger) : org.slf4j.Logger by delegate {
    fun notice(msg: String) = delegate.info(msg)

    fun alert(msg: String, throwable: Throwable?) = delegate.error(msg, throwable)

    fun log(msg: String) = delegate.info(msg)

    companion object {
        /** Writes msg at debug level to the logger named tag. */
        fun debug(tag: String, msg: String) = org.slf4j.LoggerFactory.getLogger(tag).debug(msg)
    }
}
