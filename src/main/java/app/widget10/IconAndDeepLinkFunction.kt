package app.widget10

/**
 * Pairs an icon with its deep link, the analytics callback to run and the icon's name.
 * */
data class IconAndDeepLinkFunction(
    val icon: ByteArray?,
    val deepLink: String,
    val sendAnalytics: () -> Unit,
    val iconName: String
)
