package app.discovery

import sdipcore.SdipCoreDiscoveryData
import p50.m0_2

/**
 * Discovery results and the started state are both exposed as m0_2 values; start() and stop() take
 * no arguments.
 */
interface DiscoveryController {
    fun observeDiscoveryData(): m0_2<SdipCoreDiscoveryData>

    fun isStarted(): m0_2<Boolean>

    fun start()

    fun stop()
}
