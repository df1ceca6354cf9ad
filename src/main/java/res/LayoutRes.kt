package res

/** The track playback's layouts. */
object LayoutRes {
    val trackPlaybackInfoWindow = R.layout.track_playback_info_window
}
