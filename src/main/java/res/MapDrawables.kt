package res

/** The map's own images. */
object MapDrawables {
    val LOCATION_ICON = R.drawable.map_location_icon
}
