/*
 * Represents three screen outcomes, each carrying the widget config, so the backgrounds are
 * available whether content, loading or an error is shown.
 */
package widget.remotecontrol

import app.widget10.IconAndDeepLinkFunction

sealed class ScreenState {
    /**
     * Both icon lists are nullable and reassignable, so either may be absent or be replaced after
     * construction.
     */
    data class SuccessState (
        var iconListTop: List<IconAndDeepLinkFunction>?,
        var iconListBottom: List<IconAndDeepLinkFunction>?,
        val screenConfig: WidgetConfigState
    ) : ScreenState()

    data class LoadingState (
        val screenConfig: WidgetConfigState
    ) : ScreenState()

    data class ErrorState(
        val message: String,
        val errorWidgetGradientBackground: ByteArray,
        val defaultVehicle: ByteArray,
        val screenConfig: WidgetConfigState
    ): ScreenState()
}
