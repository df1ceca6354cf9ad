package res

/** The views of the track playback's layouts. */
object IdRes {
    val infoWindow = R.id.infoWindow
}
