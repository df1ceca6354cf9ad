/*
 * Contract for drawing bar variants from percentages into image bytes; WidgetBitmapRenderer
 * implements it.
 */
package app.widget10

interface WidgetBitmapSource {
    fun renderRangeBar(percent: Int, segment: Int): ByteArray
    fun renderProgressBar(percent: Int): ByteArray
    fun renderHighlightedProgressBar(percent: Int, isHighlightedLow: Boolean): ByteArray
    fun renderBasicBar(percent: Int): ByteArray
    fun renderThreeSegmentBar(percent: Int, range: Int, isHighlightedMid: Boolean): ByteArray
    fun renderEdgeBar(percent: Int): ByteArray
}
