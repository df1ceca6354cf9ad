/*
 * Wires LegacyNsdDiscovery to Robolectric's NsdManager shadow, a vehicle-id store and an
 * EvoHeadUnit fixture. The test then plays the system's part by calling the browse and resolve
 * listeners that the discovery registered. Of two services found under the same type, only the
 * head unit's is passed on to resolve. Its resolved record becomes the discovery data.
 */
package discovery

import android.app.Application
import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.discovery.NetworkFinder
import app.discovery.NsdDiscoveryMapper
import app.weldania.wifi.HeadUnitIdHasher
import app.weldania.wifi.SdkVersionChecks
import app.wifi.WifiManagerAdapterImpl
import com.sysalio.headunit.EvoHeadUnit
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pairing2.ContextPreferencesProvider
import sdipcore.Brand
import sdipcore.VehicleGeneration
import vehicle.VehicleIdentification
import vehicle.store.SharedPrefsVehicleIdStore

/** Below API 34 the SDIP core is found by browsing and resolving "_sdipcore._tcp." services. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyNsdDiscoveryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val headUnit = EvoHeadUnit()
    private val nsd = app.getSystemService(NsdManager::class.java)!!
    private val store = SharedPrefsVehicleIdStore(ContextPreferencesProvider(app))
    /**
     * Dispatchers.Unconfined runs coroutines in the calling thread until they first suspend, so
     * results are in place as soon as each listener call returns.
     */
    private val discovery = LegacyNsdDiscovery(
        nsd,
        SdkVersionChecks(),
        NsdDiscoveryMapper(SdkVersionChecks(), NetworkFinder(app.getSystemService(ConnectivityManager::class.java)!!), store, HeadUnitIdHasher()),
        WifiManagerAdapterImpl(app),
        Dispatchers.Unconfined,
    )

    @After
    fun tearDown() = headUnit.close()

    @Test
    fun resolvesOnlyTheSdipCoreAndReadsItsRecord() {
        // The store is filled before discovery starts; the mapper reads from this same store.
        store.save(VehicleIdentification(headUnit.headUnitId, headUnit.vin))
        discovery.start()
        // single() fails unless exactly one listener was registered for the service type.
        val browser = shadowOf(nsd).getDiscoveryListeners("_sdipcore._tcp.")!!.single()
        browser.onDiscoveryStarted("_sdipcore._tcp.")

        browser.onServiceFound(NsdServiceInfo().apply { serviceName = "Printer"; serviceType = "_sdipcore._tcp." })
        browser.onServiceFound(headUnit.nsdServiceInfo())
        // A resolve-listener lookup that comes back empty or null shows the Printer was never
        // handed to resolve.
        assertEquals(emptyList<Any>(), shadowOf(nsd).getResolveListeners(NsdServiceInfo().apply { serviceName = "Printer"; serviceType = "_sdipcore._tcp." }).orEmpty())
        shadowOf(nsd).getResolveListeners(headUnit.nsdServiceInfo())!!.single().onServiceResolved(headUnit.nsdServiceInfo())

        val data = discovery.observeDiscoveryData().value!!
        assertEquals(listOf(Brand.BMW, VehicleGeneration.IDC_EVO, headUnit.headUnitId, "25.07", headUnit.corePort),
            listOf(data.brand, data.generation, data.headUnitId, data.versionCode, data.port))
    }
}
