package dorrodor

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object DorroDorLogs {
    /**
     * Built on the first getLogger() call and then shared by every caller.
     */
    private val dorroDorLogger: Logger by lazy {
        createLogger()
    }

    private fun createLogger(): Logger {
        return LoggerFactory.getLogger("DorroDor")
    }

    fun getLogger(): Logger {
        return dorroDorLogger
    }

    /** The same logger, for callers that read it as a property. */
    val logger: Logger @JvmName("logger") get() = dorroDorLogger

    fun instance(): Logger = dorroDorLogger
}
