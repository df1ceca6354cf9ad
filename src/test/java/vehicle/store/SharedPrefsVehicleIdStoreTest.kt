/*
 * Runs a sequence of saves through SharedPrefsVehicleIdStore and reads the result back through a
 * fresh store over the same preferences, so only what was persisted is compared. The saves mix
 * partial, full, repeated and separator-containing entries, and deleteAll is expected to leave the
 * persisted list empty.
 */
package vehicle.store

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pairing2.ContextPreferencesProvider
import vehicle.VehicleIdentification
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPrefsVehicleIdStoreTest {
    private val preferences = ContextPreferencesProvider(RuntimeEnvironment.getApplication())
    private val oldHeadUnit = UUID.fromString("11111111-2222-3333-4444-555555555555")
    private val newHeadUnit = UUID.fromString("66666666-7777-8888-9999-000000000000")

    /** A full entry replaces partial ones of its head unit or VIN and takes the VIN from an older head unit; a VIN with a separator is not stored. */
    @Test
    fun fullEntriesSupersedePartialAndOlderOnes() {
        val store = SharedPrefsVehicleIdStore(preferences)
        store.save(VehicleIdentification(null, "WBA1"))
        store.save(VehicleIdentification(oldHeadUnit, "WBA1"))
        store.save(VehicleIdentification(newHeadUnit, null))
        store.save(VehicleIdentification(newHeadUnit, "WBA1"))
        store.save(VehicleIdentification(null, "WBA1"))
        // Comma and newline VINs are expected to be dropped, not stored.
        store.save(VehicleIdentification(null, "WBA,2"))
        store.save(VehicleIdentification(newHeadUnit, "WBA\n3"))

        // Of the seven saves only (newHeadUnit, "WBA1") is expected to remain, and the old head
        // unit no longer resolves the VIN it was saved with.
        assertEquals(listOf(VehicleIdentification(newHeadUnit, "WBA1")), SharedPrefsVehicleIdStore(preferences).getAll())
        assertEquals(null, store.getVin(oldHeadUnit))
        store.deleteAll()
        assertEquals(emptyList<VehicleIdentification>(), SharedPrefsVehicleIdStore(preferences).getAll())
    }
}
