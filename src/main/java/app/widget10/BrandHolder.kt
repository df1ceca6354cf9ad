package app.widget10

import app.vehicle.Brand

/**
 * The brand name is read-only, while the brand can be reassigned.
 */
interface BrandHolder {
    fun getBrandName(): String
    fun getBrand(): Brand
    fun setBrand(brand: Brand)
}
