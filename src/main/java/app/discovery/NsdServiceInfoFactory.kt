/*
 * Builds the NsdServiceInfo that names the SdipCore TCP service to discover.
 */
package app.discovery

import android.net.nsd.NsdServiceInfo

class NsdServiceInfoFactory {

    fun createSdipCoreServiceInfo() = NsdServiceInfo().apply {
        serviceName = "SdipCore"
        serviceType = "_sdipcore._tcp."
    }
}
