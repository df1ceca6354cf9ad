package res

/** The views of the marker info window. */
object MapIds {
    val TITLE = R.id.map_info_title
}
