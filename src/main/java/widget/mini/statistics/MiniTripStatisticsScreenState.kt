package widget.mini.statistics

/** The MINI trip-statistics widget's states; each carries the widget's configuration. */
sealed interface MiniTripStatisticsScreenState {
    val configState: MiniTripStatisticsWidgetConfigState

    data class Loading(override val configState: MiniTripStatisticsWidgetConfigState) : MiniTripStatisticsScreenState

    data class Error(
        val text: String,
        val background: ByteArray,
        override val configState: MiniTripStatisticsWidgetConfigState,
    ) : MiniTripStatisticsScreenState

    /**
     * eDriveShare and consumptionTotal are the electric share's bar widths; totalDistance is the
     * label of the trip count and differenceDriven* the month's efficiency value and unit.
     */
    data class Success(
        val vehicleName: String,
        val month: String,
        val eDriveShare: Int?,
        val primaryDriveTypes: Boolean,
        val consumptionTotal: Int?,
        val lastUpdate: String,
        val totalTrips: String,
        val totalDistance: String?,
        val totalDistanceValue: String,
        val totalDistanceUnit: String?,
        val differenceDrivenPercentage: String,
        val differenceDrivenLabel: String,
        override val configState: MiniTripStatisticsWidgetConfigState,
    ) : MiniTripStatisticsScreenState
}
