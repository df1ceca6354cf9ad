/*
 * Routes every text helper, the members of TextComponents and the top-level functions alike, into
 * the private widgetLabel, which builds one Glance Text from a size, a ColorProvider, a bold flag,
 * a line cap and an optional width in dp. The helpers differ only in which of these they expose
 * and how they map their own parameters onto them: an Int weight of 1 or a FontWeight other than
 * Normal means bold, a width of 0 means no width modifier, and a colour resource, when given, wins
 * over the Color.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

/**
 * The widgets' text, drawn as Glance text: the callers' font resources and line spacing have no
 * Glance counterpart, so size, colour, weight, line count and width are what they set.
 */
@Composable
private fun widgetLabel(
    text: String,
    fontSize: TextUnit,
    color: ColorProvider,
    modifier: GlanceModifier = GlanceModifier,
    bold: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxWidth: Int = 0,
) = Text(
    text = text,
    modifier = if (maxWidth > 0) modifier.width(maxWidth.dp) else modifier,
    style = TextStyle(color = color, fontSize = fontSize, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal),
    maxLines = maxLines,
)

/** The text helpers that the widgets call by this object's name. */
object TextComponents {
    // fontRes and style are accepted but not passed on, so the label uses only size and colour,
    // with normal weight and no line or width limit.
    @Composable
    fun text(text: String, fontRes: Int? = null, fontSize: TextUnit, color: Color, modifier: GlanceModifier = GlanceModifier, style: Int? = null) =
        widgetLabel(text, fontSize, ColorProvider(color), modifier)

    // fontWeight 1 makes the label bold and any other value keeps it normal; maxWidth 120 becomes
    // a fixed width of 120.dp, while the default 0 leaves the modifier as given.
    @Composable
    fun textWithModifier(
        text: String, fontRes: Int?, fontSize: TextUnit, color: Color, modifier: GlanceModifier = GlanceModifier,
        fontWeight: Int = 0, maxWidth: Int = 0, lineSpace: Float = 0f,
    ) = widgetLabel(text, fontSize, ColorProvider(color), modifier, fontWeight == 1, maxWidth = maxWidth)

    // The line cap is the smaller of maxLines and lineLimit, so maxLines 3 with lineLimit 2 shows
    // two lines; lineLimit defaults to maxLines, and minLines is not passed on.
    @Composable
    fun styledText(
        text: String, fontSize: TextUnit, color: Color, modifier: GlanceModifier = GlanceModifier,
        maxLines: Int = Int.MAX_VALUE, minLines: Int = 0, lineLimit: Int = maxLines,
    ) = widgetLabel(text, fontSize, ColorProvider(color), modifier, maxLines = minOf(maxLines, lineLimit))

    @Composable
    fun StyledText(text: String, fontSize: TextUnit, color: Color) = widgetLabel(text, fontSize, ColorProvider(color))

    @Composable
    fun boundedText(text: String, fontSize: TextUnit, color: Color, fontWeight: Int, maxLines: Int, maxWidth: Int) =
        widgetLabel(text, fontSize, ColorProvider(color), bold = fontWeight == 1, maxLines = maxLines, maxWidth = maxWidth)

    /** textColor is a colour resource; 0 falls back to color. */
    @Composable
    fun Text(
        text: String, textColor: Int, fontSize: TextUnit, modifier: GlanceModifier, color: Color,
        maxLines: Int = Int.MAX_VALUE, width: Int = 0, testTag: String = "",
    ) = widgetLabel(text, fontSize, if (textColor != 0) ColorProvider(textColor) else ColorProvider(color), modifier, maxLines = maxLines, maxWidth = width)

    @Composable
    fun showText(
        text: String, lines: Int? = null, fontSize: TextUnit, modifier: GlanceModifier = GlanceModifier, color: Color,
        maxLines: Int = Int.MAX_VALUE, fontWeight: FontWeight = FontWeight.Normal,
    ) = widgetLabel(text, fontSize, ColorProvider(color), modifier, fontWeight != FontWeight.Normal, lines ?: maxLines)

    /** Text fitted to width: textSize2 is its size. */
    @Composable
    fun styledText(
        text: String, textSize: Int, color: Color, maxLines: Int, width: Int, textFactor: Float, textSize1: Float, textSize2: TextUnit,
    ) = widgetLabel(text, textSize2, ColorProvider(color), maxLines = maxLines, maxWidth = width)

    @Composable
    fun drawText(text: String, fontResId: Int, fontSizeSp: TextUnit, color: Color, modifier: GlanceModifier = GlanceModifier) =
        widgetLabel(text, fontSizeSp, ColorProvider(color), modifier)
}

/**
 * Only text, maxLines, size, colour and modifier reach the label; horizontalLessSpace,
 * readablePadding and uniqueName do not change the output.
 */
@Composable
fun showText(
    text: String, maxLines: Int = Int.MAX_VALUE, fontSize: TextUnit, textColor: Color, horizontalLessSpace: Boolean,
    readablePadding: Int = 0, modifier: GlanceModifier = GlanceModifier, uniqueName: String = "",
) = widgetLabel(text, fontSize, ColorProvider(textColor), modifier, maxLines = maxLines)

/**
 * The text is cut to its first maxChars characters and then held to one line, so "Trip total" with
 * maxChars 4 shows "Trip"; a negative maxChars makes take throw IllegalArgumentException.
 */
@Composable
fun styledText(text: String, maxChars: Int, fontSize: TextUnit, color: Color) =
    widgetLabel(text.take(maxChars), fontSize, ColorProvider(color), maxLines = 1)

/**
 * Colour comes before size here; the overloads are told apart by parameter types, so this one
 * matches (String, Color, TextUnit).
 */
@Composable
fun styledText(text: String, fontColor: Color, fontSize: TextUnit) = widgetLabel(text, fontSize, ColorProvider(fontColor))

/** resIdColour, a colour resource, wins over defaultTextColor; typefaceStyle 1 is bold. */
@Composable
fun widgetText(
    text: String, resIdColour: Int? = null, textSize: TextUnit, defaultTextColor: Color, typefaceStyle: Int,
    lineSpacingMultipler: Float = 1f, maxWidth: Int = 0,
) = widgetLabel(
    text, textSize, resIdColour?.let { ColorProvider(it) } ?: ColorProvider(defaultTextColor),
    bold = typefaceStyle == 1, maxWidth = maxWidth,
)

@Composable
fun text(text: String, maxLines: Int, fontSize: TextUnit, color: Color) =
    widgetLabel(text, fontSize, ColorProvider(color), maxLines = maxLines)
