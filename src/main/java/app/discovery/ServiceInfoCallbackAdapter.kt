/*
 * Forwards NsdManager service-info callbacks for lost and updated services to an
 * NsdServiceListener, logging each one first. The class is abstract, so subclasses supply the
 * remaining ServiceInfoCallback methods; it requires API 34.
 */
package app.discovery

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import androidx.annotation.RequiresApi
import timber.log.Timber

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
abstract class ServiceInfoCallbackAdapter(private val delegate: NsdServiceListener) :
    NsdManager.ServiceInfoCallback {
    override fun onServiceLost() {
        Timber.d("EVO: onServiceLost")
        delegate.onServiceLost()
    }

    override fun onServiceUpdated(serviceInfo: NsdServiceInfo) {
        Timber.d("EVO: onServiceUpdated: $serviceInfo")
        delegate.onServiceUpdated(serviceInfo)
    }
}
