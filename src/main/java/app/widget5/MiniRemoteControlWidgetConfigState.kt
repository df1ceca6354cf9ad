package app.widget5

/**
 * Only vehicleImage is optional and defaults to null. widgetBackground must always be given.
 */
data class MiniRemoteControlWidgetConfigState(
    val widgetBackground: ByteArray,
    val vehicleImage: ByteArray? = null,
)
