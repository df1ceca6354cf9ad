package resources

import android.graphics.Color

/** Colour values (not resource ids) that the BMW widgets draw with directly. */
object ColorResource {
    val charging = Color.parseColor("#2E7D32")
    val chargingError = Color.parseColor("#C62828")
    val chargingFinished = Color.parseColor("#1565C0")
    val chargingInactive = Color.parseColor("#9E9E9E")
    val primaryCurrent = Color.parseColor("#1C69D4")
    val primaryPrevious = Color.parseColor("#8DB4EA")
    val primaryNext = Color.parseColor("#D2E1F6")
    val secondaryCurrent = Color.parseColor("#000000")
    val secondaryPrevious = Color.parseColor("#7F7F7F")
    val secondaryNext = Color.parseColor("#CCCCCC")
    /** Drawn as images: resource ids of values/widget_ui_strings.xml. */
    val segmentBrand = R.color.segmentBrand
    val segmentDefault = R.color.segmentDefault
    val segmentRest = R.color.segmentRest
}
