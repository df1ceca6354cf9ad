package app.widget10

import app.vehicle.Brand

/**
 * brandName is read-only, while brand can be reassigned.
 */
interface BrandHolder {
    val brandName: String
    var brand: Brand
}
