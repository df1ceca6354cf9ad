package resources

/**
 * Drawable resource ids that the widgets decode as images: the BMW charging icons (WidgetResources.render, drawn
 * through BitmapManager.createBitmapOfSize) and the climate waves of both brands (WidgetIconFactory.computeImageSize,
 * cropped through BitmapManager.cropImageToSize).
 */
object ColorResource {
    val charging = R.drawable.widget_charging
    val chargingError = R.drawable.widget_charging_error
    val chargingFinished = R.drawable.widget_charging_finished
    val chargingInactive = R.drawable.widget_charging_inactive
    val primaryCurrent = R.drawable.widget_wave_primary_current
    val primaryPrevious = R.drawable.widget_wave_primary_previous
    val primaryNext = R.drawable.widget_wave_primary_next
    val secondaryCurrent = R.drawable.widget_wave_secondary_current
    val secondaryPrevious = R.drawable.widget_wave_secondary_previous
    val secondaryNext = R.drawable.widget_wave_secondary_next
    /** Drawn as images: resource ids of values/widget_ui_strings.xml. */
    val segmentBrand = R.color.segmentBrand
    val segmentDefault = R.color.segmentDefault
    val segmentRest = R.color.segmentRest
}
