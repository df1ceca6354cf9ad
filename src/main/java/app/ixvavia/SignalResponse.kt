/*
 * Collects parser output: the API version, the error text, and signals split into known SignalKey
 * entries and unknown names.
 */
package app.ixvavia

import com.sysalio.cegateway.ar.IxvaVia

import java.util.HashMap

class SignalResponse(
    val apiVersion: String,
    @Suppress("unused") val error: String
) {
    private var timestamp: IxvaVia.ARTimespec = IxvaVia.ARTimespec()
    private val signals = HashMap<SignalKey, ArSignal<*>>()

    private val unknownSignals = HashMap<String, ArSignal<*>>()

    /**
     * A later put under the same key replaces the earlier signal.
     */
    fun putSignal(signalKey: SignalKey, signal: ArSignal<*>) {
        signals[signalKey] = signal
    }

    fun putUnknownSignal(signalName: String, unknownSignal: ArSignal<*>) {
        unknownSignals[signalName] = unknownSignal
    }

    /**
     * Returns the live map itself, not a copy.
     */
    fun getSignals() = signals
}
