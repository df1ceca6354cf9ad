/*
 * Models what a vehicle status widget shows: an error, loading, or one of three content states
 * split by issues and charging, each carrying the shared WidgetConfigState as screenConfig.
 */
package app.widget3

/**
 * This interface is not sealed, so a when over these states needs an else branch.
 */
interface VehicleStatusState {

    val screenConfig: WidgetConfigState

    /**
     * As data classes holding ByteArray, equals and hashCode compare image arrays by reference,
     * not by content.
     */
    data class ErrorState(val message: String, val getErrorWidgetGradientBackground: ByteArray, override val screenConfig: WidgetConfigState) : VehicleStatusState
    data class LoadingState(override val screenConfig: WidgetConfigState) : VehicleStatusState

    interface ContentState : VehicleStatusState {
        /**
         * Only this state holds both allGoodText and issueText plus a charging cable image; all
         * fields but screenConfig are nullable.
         */
        data class IssuesChargingState(
            val date: String?,
            val time: String?,
            val allGoodText: String?,
            val issueText: String?,
            val isCharging: Boolean?,
            val issueExists: Boolean?,
            val vehicleImage: ByteArray?,
            val chargingCable: ByteArray?,
            val climateImage: ByteArray?,
            val iconList: List<ByteArray>?,
            override val screenConfig: WidgetConfigState) : ContentState

        data class IssuesNotChargingState(
            val date: String?,
            val time: String?,
            val isCharging: Boolean?,
            val vehicleImage: ByteArray?,
            val issueText: String?,
            val climateImage: ByteArray?,
            val issueExists: Boolean?,
            val iconList: List<ByteArray>?,
            override val screenConfig: WidgetConfigState) : ContentState

        data class AllGoodNotChargingState(
            val date: String?,
            val time: String?,
            val vehicleImage: ByteArray?,
            val isCharging: Boolean?,
            val allGoodText: String?,
            val climateImage: ByteArray?,
            val iconList: List<ByteArray>?,
            override val screenConfig: WidgetConfigState) : ContentState
    }
}
