package logging

/**
 * Hands out named loggers that write through SLF4J.
 */
object LoggerFactory {
    fun getLogger(name: String): Logger = Logger(org.slf4j.LoggerFactory.getLogger(name))
}
