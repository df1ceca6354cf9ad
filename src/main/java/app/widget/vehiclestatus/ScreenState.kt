/*
 * Models what the widget shows as a loading, error or content state, each carrying the shared
 * widget config. Being sealed, the interface lets a when expression cover every case without an
 * else branch. Content variants use mutable nullable fields that can be set after construction.
 */
package app.widget.vehiclestatus

sealed interface ScreenState {
    /**
     * Every state must supply this, so the background and deeplink stay available while loading or
     * on error.
     */
    val screenConfig: MiniVehicleStatusWidgetConfigState

    data class LoadingState(override val screenConfig: MiniVehicleStatusWidgetConfigState) : ScreenState

    /**
     * Carries its own gradient background bytes besides the one in screenConfig.
     */
    data class ErrorState(
        val message: String,
        val getErrorWidgetGradientBackground: ByteArray,
        override val screenConfig: MiniVehicleStatusWidgetConfigState,
    ) : ScreenState

    sealed interface ContentState : ScreenState {

        /**
         * Only variant with a charging cable image and both all-good and issue texts.
         */
        data class IssuesChargingState(
            var date: String?,
            var time: String?,
            var allGoodText: String?,
            var issueText: String?,
            var isCharging: Boolean?,
            var issueExists: Boolean?,
            var vehicleImage: ByteArray?,
            var chargingCable: ByteArray?,
            var climateImage: ByteArray?,
            var iconList: List<ByteArray>?,
            override val screenConfig: MiniVehicleStatusWidgetConfigState,
        ) : ContentState

        data class IssuesNotChargingState(
            var date: String?,
            var time: String?,
            var isCharging: Boolean?,
            var vehicleImage: ByteArray?,
            var issueText: String?,
            var climateImage: ByteArray?,
            var issueExists: Boolean?,
            var iconList: List<ByteArray>?,
            override val screenConfig: MiniVehicleStatusWidgetConfigState,
        ) : ContentState

        data class AllGoodNotChargingState(
            var date: String?,
            var time: String?,
            var vehicleImage: ByteArray?,
            var isCharging: Boolean?,
            var allGoodText: String?,
            var climateImage: ByteArray?,
            var issueExists: Boolean?,
            var iconList: List<ByteArray>?,
            override val screenConfig: MiniVehicleStatusWidgetConfigState,
        ) : ContentState
    }
}
