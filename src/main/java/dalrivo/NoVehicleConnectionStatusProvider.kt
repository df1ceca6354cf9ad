/*
 * Implements EvreZaApi as a single object that only logs each start or stop request for vehicle
 * connection updates and returns at once.
 */
package dalrivo

import syrivan.EvreZaApi
import syrivan.EvreZaData2
import dorrodor.DorroDorLogs

internal object NoVehicleConnectionStatusProvider : EvreZaApi {
    private val logger = DorroDorLogs.getLogger()

    /**
     * The listener is never stored or called, so callers receive no status.
     */
    override suspend fun requestVehicleConnectionUpdates(evreZa: EvreZaData2, listener: EvreZaApi.StatusListener) {
        logger.info("NoVehicleConnectionStatusProvider: requestVehicleConnectionUpdates for evreZa: {}. Ignoring...", evreZa)
    }

    override suspend fun stopVehicleConnectionUpdates(evreZa: EvreZaData2) {
        logger.info("NoVehicleConnectionStatusProvider: stopVehicleConnectionUpdates for evreZa: {}. Ignoring...", evreZa)
    }
}
