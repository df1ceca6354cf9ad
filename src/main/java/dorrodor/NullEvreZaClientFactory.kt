/*
 * Logs that no implementation matched and always returns null, so callers must treat a missing
 * EventSink as an expected outcome.
 */
package dorrodor

import android.content.Context
import evreza.eventsink.EventSink

object NullEvreZaClientFactory {
    private val logger = DorroDorLogs.getLogger()

    /**
     * @suppress
     */
    fun createNullClient(context: Context): EventSink? {
        logger.debug("EvreZa: Plugin: Using null as no real implementation matched.")
        return null
    }
}
