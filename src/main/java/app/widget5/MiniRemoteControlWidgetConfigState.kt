package app.widget5

/**
 * Only vehicleImage is optional and defaults to null. widgetBackground must always be given.
 */
/** The name the view model and the layout use. */
typealias ScreenConfig = MiniRemoteControlWidgetConfigState

data class MiniRemoteControlWidgetConfigState(
    val widgetBackground: ByteArray,
    val vehicleImage: ByteArray? = null,
)
