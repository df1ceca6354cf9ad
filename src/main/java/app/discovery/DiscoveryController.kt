package app.discovery

import sdipcore.SdipCoreDiscoveryData
import kotlinx.coroutines.flow.StateFlow

/**
 * Discovery results (null while no core is known) and the started state are both exposed as
 * StateFlows; start() and stop() take no arguments.
 */
interface DiscoveryController {
    fun observeDiscoveryData(): StateFlow<SdipCoreDiscoveryData?>

    val isStarted: StateFlow<Boolean>

    fun start()

    fun stop()
}
