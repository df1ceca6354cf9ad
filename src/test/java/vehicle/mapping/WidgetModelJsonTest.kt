/*
 * Maps Dart's VehicleData into the app's vehicle details model, stores it through
 * VehicleDataCacheImpl in SharedPreferences, and reads it back. A fixed Clock makes the stored
 * cache date predictable. The Gson instance registers a type adapter for each app vehicle type,
 * and the stored JSON is checked for names such as Mini and Electric. The test checks how the
 * mapping filters capabilities and images, the names the adapters write, the cache date, and that
 * load returns a model equal to the one saved.
 */
package vehicle.mapping

import android.content.Context
import app.vehicle.ConnectionState
import app.vehicle.MappingStatus2
import app.vehicle.ModuleType
import app.vehicle.PowertrainType
import app.vehicle.ProtocolType
import app.vehicle.RemoteCommandVariant
import app.vehicle.SideViewType
import com.google.gson.GsonBuilder
import com.torvatec.native_extension_flutter_plugin.src.adapters.BrandTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.CarViewTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.DriveTrainTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.HeadUnitTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.MappingStatusTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.RemoteServicesCapabilityTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.TelematicsUnitTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.VehicleTypeAdapter
import data.cache.VehicleDataCacheImpl
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppVehicleType
import unnamed.Brand
import unnamed.Capabilities
import unnamed.MappingInfo
import unnamed.PbCarView
import unnamed.PbVehicleImage
import unnamed.ReaderType
import unnamed.RemoteCommand2
import unnamed.RemoteServiceCapability
import unnamed.SourceType
import unnamed.VehicleAttributes
import unnamed.VehicleData

@RunWith(RobolectricTestRunner::class)
class WidgetModelJsonTest {
    /**
     * Always returns epoch second 1 700 000 000, the value the cache date assertion expects.
     */
    private val clock = object : Clock {
        override fun now(): Instant = Instant.fromEpochSeconds(1_700_000_000)
    }
    /**
     * Each adapter is registered for the exact class it handles, so the cache writes those types
     * through these adapters rather than through Gson's defaults.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(SideViewType::class.java, CarViewTypeAdapter())
        .registerTypeAdapter(app.vehicle.Brand::class.java, BrandTypeAdapter())
        .registerTypeAdapter(PowertrainType::class.java, DriveTrainTypeAdapter())
        .registerTypeAdapter(ModuleType::class.java, TelematicsUnitTypeAdapter())
        .registerTypeAdapter(ProtocolType::class.java, HeadUnitTypeAdapter())
        .registerTypeAdapter(ConnectionState::class.java, VehicleTypeAdapter())
        .registerTypeAdapter(MappingStatus2::class.java, MappingStatusTypeAdapter())
        .registerTypeAdapter(RemoteCommandVariant::class.java, RemoteServicesCapabilityTypeAdapter())
        .create()

    @Test
    fun dartVehicleDataIsMappedAndStoredAsJson() {
        // The inputs include a null capability, a duplicate LOCK and three images, which exercises
        // the mapping's filtering.
        val vehicleData = VehicleData(
            vin = "WMW11DJ00T2X00001",
            vehicleImages = listOf(
                PbVehicleImage("/images/front.png", PbCarView.FRONT_VIEW),
                PbVehicleImage("/images/forty.png", PbCarView.ANGLE_SIDE_VIEW_FORTY),
                PbVehicleImage("/images/angle0.png", PbCarView.ANGLE_VIEW0),
            ),
            imagePath = "/images",
            remoteServiceCapabilities = listOf(
                RemoteServiceCapability(RemoteCommand2.LOCK), null, RemoteServiceCapability(RemoteCommand2.LOCK),
                RemoteServiceCapability(RemoteCommand2.CLIMATIZE_ENGINE_START),
            ),
            attributes = VehicleAttributes(
                "2025-01-01T10:00:00Z", "Cooper SE", 2024, null, Brand.MINI,
                unnamed.PowertrainType.ELECTRIC, ReaderType.ATM2, SourceType.MGU, "MGU_22",
            ),
            mappingInfo = MappingInfo(true, false, unnamed.MappingStatus2.CONFIRMED, true),
            appVehicleType = AppVehicleType.CONNECTED,
            capabilities = Capabilities(isSustainabilitySupported = true, isAlarmSystemSupported = false),
        )
        val model = vehicleData.toVehicleDetails()
        // Traced: the null capability is dropped and the second LOCK collapses into the first,
        // leaving Lock2 and ClimatizeEngineStart in input order.
        assertEquals(listOf(RemoteCommandVariant.Lock2, RemoteCommandVariant.ClimatizeEngineStart), model.remoteServiceCapability)
        assertEquals("/images/forty.png", model.vehicleImages[SideViewType.AngleSideViewForty])
        // Of the three images only two map entries remain, and the forty-degree image is kept
        // under AngleSideViewForty.
        assertEquals(2, model.vehicleImages.size)
        assertEquals(app.vehicle.Brand.MiniBrand, model.attributes.brand)

        // Uses the same preferences file the cache is given, so the test can read the raw keys the
        // cache writes.
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("vehicle_data", Context.MODE_PRIVATE)
        VehicleDataCacheImpl(clock, preferences, gson).save(model)

        val json = preferences.getString("vehicle_data_key", null)!!
        listOf("\"AngleSideViewForty\":", "\"Mini\"", "\"Electric\"", "\"Atm2\"", "\"Mgu\"", "\"Connected\"", "\"Confirmed\"", "\"ClimatizeEngineStart\"")
            .forEach { assertTrue("$it in $json", json.contains(it)) }
        // The cache date is stored as the fixed clock's epoch seconds.
        assertEquals(1_700_000_000L, preferences.getLong("vehicle_data_cache_date_key", 0))
        // A fresh cache on the same preferences must decode the JSON into an equal model, which
        // exercises the adapters' reading side.
        assertEquals(model, VehicleDataCacheImpl(clock, preferences, gson).load())
    }
}
