// Stand-in for the car SDK's adapter of the head unit's AR (signal) service. A subscription id names its signal
// last ("<rate>-<...>-<signal>"); the head unit answers each subscription with the signal's current value.
package com.sysalio.connected.sdk.remoting

import com.sysalio.cegateway.ar.IxvaVia
import com.sysalio.headunit.MguHeadUnit
import java.util.concurrent.ConcurrentHashMap

class ArAdapter internal constructor() {
    private val subscriptions = ConcurrentHashMap<String, ArAdapterDataUpdateListener>()

    fun subscribe(subscriptionId: String, listener: ArAdapterDataUpdateListener) {
        val signal = subscriptionId.substringAfterLast('-')
        val value = MguHeadUnit.signalValue(signal) ?: throw IxvaViaException("Unknown signal $signal")
        subscriptions[subscriptionId] = listener
        val now = System.currentTimeMillis()
        val timeSpec = IxvaVia.ARTimespec(now / 1000, (now % 1000) * 1_000_000)
        val payload = """{"apiVersion":"1.0","error":{},"data":{"signals":{"$signal":""" +
            """{"timeStamp":{"seconds":${timeSpec.seconds},"nanos":${timeSpec.nanos}},"value":"$value"}}}}"""
        listener.onDataUpdate(subscriptionId, timeSpec, payload)
    }

    fun unsubscribe(subscriptionId: String) {
        subscriptions.remove(subscriptionId)
    }
}
