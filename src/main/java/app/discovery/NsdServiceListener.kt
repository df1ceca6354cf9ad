package app.discovery

import android.net.nsd.NsdServiceInfo

/**
 * Listener for Network Service Discovery events.
 */
interface NsdServiceListener {
    /**
     * Triggered when the service is lost.
     * Use this callback to clean up any stored service info.
     */
    fun onServiceLost()


    /**
     * Triggered when the ServiceInfo has been updated.
     * Use this callback to process or store the service details.
     *
     * @param service The ServiceInfo holding the details of the discovered service.
     */
    fun onServiceUpdated(service: NsdServiceInfo)
}
