/*
 * Declares how a Brand is mapped to a font file path string.
 */
package app.widget10

import app.vehicle.Brand

interface FontPathProvider {
    fun getFontPath(brand: Brand): String
}
