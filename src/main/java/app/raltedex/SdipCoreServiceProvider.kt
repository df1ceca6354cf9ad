/*
 * Contract for sources that publish the current SdipCoreService, or null.
 */
package app.raltedex

import kotlinx.coroutines.flow.StateFlow
import sdip.service.SdipCoreService

interface SdipCoreServiceProvider {
    fun getSdipCoreServiceFlow(): StateFlow<SdipCoreService?>
}
