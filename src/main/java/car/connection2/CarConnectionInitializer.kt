/*
 * Records the chosen brand and initialises the connected part of
 * CarConnectionManager.ManagerHolder for it. The local CarBrand is translated to CarBrand2, and a
 * null brand is passed on as null.
 */
package car.connection2

import android.content.Context
import app.devicelink.CarConnectionManager
import app.talritia.CarBrand2

object CarConnectionInitializer {
    private var selectedBrand: CarBrand2? = null

    fun initialize(carBrand: CarBrand?, applicationContext: Context) {
        val connectionBrand = carBrand?.carConnectionBrand;
        selectedBrand = connectionBrand

        CarConnectionManager.ManagerHolder.initConnected(connectionBrand, applicationContext)
    }


    /**
     * Each constant wraps the CarBrand2 value of the same name.
     */
    enum class CarBrand(val carConnectionBrand: CarBrand2) {
        BMW(CarBrand2.BMW),
        MINI(CarBrand2.MINI),
        TOYOTA(CarBrand2.TOYOTA)
    }
}
