/*
 * Models the trip-statistics widget as loading, error or success, a closed set that a renderer can
 * switch over exhaustively.
 */
package app.widget.tripstatistics

/** The BMW trip-statistics widget's states; each carries the widget's configuration. */
sealed interface BMWTripStatisticsScreenState {
    /**
     * Declared on the interface so the configuration can be read without first checking which
     * state is current.
     */
    val widgetConfigState: BMWTripStatisticsWidgetConfigState

    data class Loading(override val widgetConfigState: BMWTripStatisticsWidgetConfigState) : BMWTripStatisticsScreenState

    /**
     * widgetBackground is a ByteArray, so the generated equals and hashCode of Error compare it by
     * reference: two states that hold equal bytes in separate arrays are unequal.
     */
    data class Error(
        val errorText: String,
        val widgetBackground: ByteArray,
        override val widgetConfigState: BMWTripStatisticsWidgetConfigState,
    ) : BMWTripStatisticsScreenState

    /** percentage and percentRemaining are the electric share's bar widths (see scaledUp). */
    data class Success(
        val carName: String,
        val dateString: String,
        val percentage: Int?,
        val batteryIconEnabled: Boolean,
        val percentRemaining: Int?,
        val timeStampText: String,
        val trips: String,
        val tripsSubTitle: String?,
        val distance: String,
        val distanceUnit: String?,
        val efficiencyValue: String,
        val efficiencyUnit: String,
        override val widgetConfigState: BMWTripStatisticsWidgetConfigState,
    ) : BMWTripStatisticsScreenState
}
