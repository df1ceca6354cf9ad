package app.bluetooth2

import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.os.Build
import android.os.ParcelUuid
import androidx.annotation.RequiresApi
import app.talritia.CarBrand2
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitor
import java.util.UUID
import java.util.regex.Pattern

class AssociationRequestProvider() {

    /**
     * AssociationRequest and BluetoothDeviceFilter need API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createAssociationRequest(brand: CarBrand2): AssociationRequest {
        // We need to add one filter for the brand (bmw, mini or toyota)
        // but also for the uuids specific for each brand
        // TODO what about toyota here?

        val builder = AssociationRequest.Builder()
        // TODO does the regex or the string matcher work better?
        val braind = BluetoothDeviceFilter.Builder()
            .setNamePattern(Pattern.compile(getBrandName(brand), Pattern.CASE_INSENSITIVE))
            .build()
        // The brand name is compiled as a case-insensitive regex, so "Mini" or "toyota" in a
        // device name also match.
        builder.addDeviceFilter(braind)

        // This builds one filter per brand UUID. For TOYOTA the list is empty, so only the name
        // filter is added.
        val brandUuidFilters = getBrandUuids(brand).map {
            BluetoothDeviceFilter.Builder()
                .addServiceUuid(ParcelUuid(it), null)
                .build()
        }
        brandUuidFilters.forEach {
            builder.addDeviceFilter(it)
        }

        return builder.build()
    }

    /**
     * This when is exhaustive with no else branch, so a new CarBrand2 constant must be handled
     * here.
     */
    private fun getBrandUuids(brand: CarBrand2): List<UUID> {
        return when(brand) {
            CarBrand2.BMW -> BluetoothConnectionMonitor.allBmwSpecificUuids
            CarBrand2.MINI -> BluetoothConnectionMonitor.allMiniSpecificUuids
            CarBrand2.TOYOTA -> emptyList() // TODO where to get it from?
        }
    }

    /**
     * The returned string is used as a regex pattern, not as a literal.
     */
    private fun getBrandName(brand: CarBrand2): String {
        return when(brand) {
            CarBrand2.BMW -> "BMW"
            CarBrand2.MINI -> "MINI"
            CarBrand2.TOYOTA -> "Toyota"
        }
    }
}
