/*
 * Extends QuaroZoController with a start and a stop operation.
 */
package app.bluetooth

import app.quarozo.QuaroZoController

interface ProviderService : QuaroZoController {
    fun start()
    fun stop()
}
