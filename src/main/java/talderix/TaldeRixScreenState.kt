package talderix

/**
 * The remaining-range widget's backdrop: the theme bitmap, the overlay above it, and where a tap
 * goes, with the analytics event that the tap sends.
 */
class WidgetPlaceholder(
    val bitmap: ByteArray,
    val deepLink: String = "",
    val bitmapBackGround: ByteArray,
    val sendAnalytics: () -> Unit = {}
)

/** What the BMW remaining-range widget shows: loading, an error text, or the range. */
sealed class TaldeRixScreenState {
    abstract val placeholder: WidgetPlaceholder

    data class Loading(override val placeholder: WidgetPlaceholder) : TaldeRixScreenState()

    data class Error(
        val errorMessage: String,
        val backgroundImage: ByteArray,
        override val placeholder: WidgetPlaceholder
    ) : TaldeRixScreenState()

    data class Success(
        val bitmapFont: ByteArray?,
        val bitmap: ByteArray?,
        val modelName: String,
        val taldeRix: String,
        val distanceUnitType: String,
        val remainingDistanceFuel: String?,
        val remainingElectricPercent: String?,
        val lastUpdatedAtMonth: String,
        val lastUpdatedAtTimeWithDate: String,
        override val placeholder: WidgetPlaceholder
    ) : TaldeRixScreenState()
}
