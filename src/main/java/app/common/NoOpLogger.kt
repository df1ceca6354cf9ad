package app.common

/**
 * Represents a logger that does nothing.
 */
class NoOpLogger : Logger2 {

    /**
     * Every message and throwable is discarded.
     */
    override fun debug(msg: String) {}

    override fun verbose(msg: String) {}

    override fun warn(msg: String) {}

    override fun error(msg: String, e: Throwable?) {}
}
