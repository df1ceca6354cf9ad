/*
 * Returns one icon font asset path for MiniBrand and another for every other brand.
 */
package app.widget10

import app.vehicle.Brand

class BrandFontPathProvider : FontPathProvider {
    override fun getFontPath(brand: Brand): String =
        if (brand == Brand.MiniBrand) "fonts/MINIIconLibrary.ttf" else "fonts/BMWIconLibrary.ttf"
}
