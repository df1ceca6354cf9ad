/*
 * Holds one parsed signal value with its ARTimespec timestamp; both fields are mutable.
 */
package app.ixvavia

import com.sysalio.cegateway.ar.IxvaVia

data class ArSignal<T>(
    var timestamp: IxvaVia.ARTimespec,
    var value: T,
)
