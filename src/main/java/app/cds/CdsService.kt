/*
 * Native CDS contract that re-declares clearVin from CarDataServerNativeApi.
 */
package app.cds

import bridge2.CarDataServerNativeApi

interface CdsService : CarDataServerNativeApi {
    override fun clearVin()
}
