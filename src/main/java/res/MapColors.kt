package res

/** The colours of the user's location circle. */
object MapColors {
    val LOCATION_FILL = R.color.map_location_fill
    val LOCATION_STROKE = R.color.map_location_stroke
}
