package res

/** The marker info window's layout. */
object MapLayouts {
    val INFO_WINDOW = R.layout.map_info_window
}
