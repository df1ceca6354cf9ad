package resources

/**
 * The widgets' resources by the names their layouts use: src/main/res (font/widget_font.ttf, the
 * brand drawables, the accent colours in values/widget_colors.xml). issueResource and
 * allGoodResource are numbers, not ids: the lines of the issue text and the size of the all-good text.
 */
object ResourceIds {
    val boldFont = R.font.widget_font
    val errorFont = R.font.widget_font
    val tipFont = R.font.widget_font
    val accent = R.font.widget_font
    val errorIcon = R.font.widget_font
    val textStyle = android.R.style.TextAppearance_Small
    /** Text colour of the remote-control error text. */
    val defaultImage = R.color.contentAccent
    val primaryBrandAccent = R.color.primaryBrandAccent
    val contentAccent = R.color.contentAccent
    val issuesCountAccent = R.color.issuesCountAccent
    val bmwLogo = R.drawable.primary_brand_icon
    val miniLogo = R.drawable.secondary_brand_icon
    const val issueResource = 3
    const val allGoodResource = 24
    /** Line counts of the trip and range texts and of the error texts. */
    const val scanWidget = 1
    const val defaultIcon = 1
    const val icon = 1
    const val iconRes = 1
    const val sectionIcon = 2
    const val widgetIcon = 5
    const val placeholderResId = 2
}
