package widget.remotecontrol

import app.widget10.IconAndDeepLinkFunction

/**
 * Sealed, so a when over these states needs no else branch; every state carries screenConfig.
 */
sealed class ScreenState {
    data class Success (
        var iconListTop: List<IconAndDeepLinkFunction>?,
        var iconListBottom: List<IconAndDeepLinkFunction>?,
        val screenConfig: WidgetConfigState
    ) : ScreenState()

    data class Loading (
        val screenConfig: WidgetConfigState
    ) : ScreenState()

    data class Error(
        val message: String,
        val getErrorWidgetGradientBackground: ByteArray,
        val defaultVehicle: ByteArray,
        val screenConfig: WidgetConfigState
    ): ScreenState()
}
