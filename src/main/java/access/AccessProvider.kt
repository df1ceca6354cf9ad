package access

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object AccessProvider {

    private val dorroDor by lazy { LoggerFactory.getLogger("DorroDor") }
    private val remoteKeylessEntry by lazy { LoggerFactory.getLogger("RemoteKeylessEntry") }

    /**
     * Always returns the DorroDor instance, created lazily on first call.
     */
    fun getAccess(): Logger {
        return dorroDor
    }

    /** The same logger, for callers that read it as a property. */
    val access: Logger @JvmName("access") get() = dorroDor

    val instance: AccessProvider get() = this
}
