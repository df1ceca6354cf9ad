/*
 * Keeps the current Brand in memory. It is seeded once from the cached config's brandOverride, or
 * a fixed default when either is null, and setBrand replaces it.
 */
package app.widget10

import app.vehicle.Brand
import data.cache.AppConfigCache
import java.util.Locale

class UnitHolder(appConfigDataCache: AppConfigCache) : BrandHolder {
    private var unitSystem: Brand
    /**
     * Locale.ROOT keeps the lowercase name independent of the device locale.
     */
    override fun getBrandName(): String =
        getBrand().toString().lowercase(Locale.ROOT)

    override fun getBrand(): Brand {
        return unitSystem
    }

    override fun setBrand(brand: Brand) {
        unitSystem = brand
    }

    init {
        unitSystem = appConfigDataCache.load()?.brandOverride ?: Brand.BmwBrand
    }
}
