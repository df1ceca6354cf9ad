/*
 * Models the widget screen as loading, error or success. Every state carries the screen config,
 * and error adds a message and image bytes.
 */
package app.widget5

import app.widget10.IconAndDeepLinkFunction

sealed class UiState {

    data class Loading(
        val screenConfig: MiniRemoteControlWidgetConfigState,
    ) : UiState()

    data class Error(
        val message: String,
        val gradientBackground: ByteArray,
        val vehicleImage: ByteArray,
        val screenConfig: MiniRemoteControlWidgetConfigState,
    ) : UiState()

    /**
     * Both icon lists are nullable vars, so they can be replaced after construction.
     */
    data class Success(
        var iconListTop: List<IconAndDeepLinkFunction>?,
        var iconListBottom: List<IconAndDeepLinkFunction>?,
        val screenConfig: MiniRemoteControlWidgetConfigState,
    ) : UiState()
}
