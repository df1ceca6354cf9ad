/*
 * Holds what every last-trip widget state shares: an optional deeplink, a blank image, a gradient
 * image and an optional analytics callback. Because two fields are byte arrays, it defines its own
 * equals, hashCode and toString.
 */
package app.screen

/**
 * State holder for Widget lasttrip configuration.
 */
class WidgetConfigState(
    val deeplink: String? = "",
    val widgetBackground: ByteArray,
    val widgetGradientBackground: ByteArray,
    val sendAnalytics: (() -> Unit)? = {},
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetConfigState) return false

        if (deeplink != other.deeplink) return false
        // The byte arrays are compared by reference here, while hashCode uses their content.
        if (widgetBackground != other.widgetBackground) return false
        if (widgetGradientBackground != other.widgetGradientBackground) return false
        // The callback is compared by reference, so two configs holding separately created lambdas
        // are unequal even when the lambdas do the same thing.
        if (sendAnalytics != other.sendAnalytics) return false

        return true
    }

    override fun hashCode(): Int {
        // A null deeplink and a null callback each contribute 0; the four fields are folded in
        // declaration order with the multiplier 31.
        var result = deeplink?.hashCode() ?: 0
        result = 31 * result + widgetBackground.contentHashCode()
        result = 31 * result + widgetGradientBackground.contentHashCode()
        result = 31 * result + (sendAnalytics?.hashCode() ?: 0)
        return result
    }

    // contentToString prints both images in full, listing every byte.
    override fun toString(): String =
        "BMWLastTripWidgetConfigState(" +
            "deeplink=$deeplink, " +
            "widgetBackground=${widgetBackground.contentToString()}, " +
            "widgetGradientBackground=${widgetGradientBackground.contentToString()}, " +
            "sendAnalytics=$sendAnalytics" +
            ")"
}
