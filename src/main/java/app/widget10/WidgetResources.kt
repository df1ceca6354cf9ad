/*
 * Chooses the charging-status color for a widget and produces its icon bytes, picking per brand
 * between built-in resources and the color or bitmap manager.
 */
package app.widget10

import app.climate.ChargingState
import app.climate.ElectricChargingState
import resources.ColorId
import resources.ColorResource
import app.image.toPngBytes
import app.vehicle.Brand

class WidgetResources(
    private val bitmapManager: BitmapManager,
    private val colorManager: IntTransform,
) : WidgetImageRenderer {


    /**
     * The first matching branch wins, so highlightAnimation overrides any state, and a null or
     * unlisted state gets the inactive color. Brand.BmwBrand returns the ColorResource value
     * directly; other brands pass the ColorId through colorManager.transform.
     */
    override fun render(chargingState: ChargingState?, highlightAnimation: Boolean, brand: Brand): Int = when {
        // while highlighting, the finished color is used regardless of the charging state
        highlightAnimation -> if(brand == Brand.BmwBrand) ColorResource.chargingFinished else colorManager.transform(ColorId.chargingFinished)

        chargingState == ChargingState.Charging -> if(brand == Brand.BmwBrand) ColorResource.charging else colorManager.transform(ColorId.charging)
        chargingState == ChargingState.FinishedFullyCharged || chargingState == ChargingState.FinishedNotFull || chargingState == ChargingState.FinishedTargetReached -> if(brand == Brand.BmwBrand) ColorResource.chargingFinished else colorManager.transform(ColorId.chargingFinished)
        chargingState == ChargingState.Error -> if(brand == Brand.BmwBrand) ColorResource.chargingError else colorManager.transform(ColorId.chargingError)
        else -> if(brand == Brand.BmwBrand) ColorResource.chargingInactive else colorManager.transform(ColorId.chargingInactive)
    }

    /**
     * Inside with, this is m truncated to Int and is passed as the second icon argument. For
     * non-Bmw brands, animationStep is passed only while animating, otherwise -1.
     */
    override fun renderToBytes(animating: Boolean, m: Float, animationStep: Int, brand: Brand): ByteArray = with(m.toInt()) {
        if(brand == Brand.BmwBrand)
            if(animating) bitmapManager.createBitmapOfSize(animationStep).toPngBytes()
            else bitmapManager.getFontIcon(m.toInt(), this, brand, "")
        else
            bitmapManager.getFontIcon(m.toInt(), this, brand, if (animating) "" else "", if (!animating) -1 else animationStep)
    }

    override fun canRender(state: ElectricChargingState?): Boolean {
        val chargingLevelPercent = state?.chargingLevelPercent ?: -2L
        val chargingTarget = state?.chargingTarget ?: -1L

        // Example: a null state compares -2 with -1 and returns false; a level of 80 with a
        // missing target compares 80 with -1 and returns true.
        return chargingLevelPercent >= chargingTarget
    }
}
