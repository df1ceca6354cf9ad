/*
 * Draws horizontal bars into 1365 by 28 pixel ARGB_8888 bitmaps, each built from slanted segments
 * laid left to right: fill-colored segments of height mGap, track-colored segments of height
 * mSmallGap and full-height markers, with gaps between them. Every render method first sets
 * wScale. It then derives pixel widths from percentages and fixed factors through byScale and
 * byFactor, traces each segment as a slanted quadrilateral Path, and fills it with the paint color
 * current at drawPath time. It returns the bytes from toPngBytes. Because wScale is instance state
 * read by both helpers, it must be set before any width is computed.
 */
package app.widget10

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import app.image.toPngBytes
import resources.ColorId

class WidgetBitmapRenderer(
    private val context: Context
) : WidgetBitmapSource {

    /**
     * Bitmap width in pixels (1365) and the total that percentages are scaled against.
     */
    private val mBarWidth = 1365f
    /**
     * createBitmap truncates this to 28 rows; the paths keep 28.5 for marker height and slant.
     */
    private val mBarHeight = 28.5f
    /**
     * 4 * 28.5 / 6 = 19: the height and slant of every fill segment.
     */
    private val mGap = (4 * mBarHeight) / 6
    /**
     * 28.5 / 6 = 4.75: the height and slant of every track segment, so the track is drawn thinner
     * than the fill.
     */
    private val mSmallGap = mBarHeight / 6
    /**
     * Shared divisor read by byScale and byFactor. Each render method overwrites it first, and the
     * value persists until the next call.
     */
    private var wScale = 1f

    /**
     * Converts a percentage to pixels: with wScale 105.1, 1365 / 105.1 * 40 ≈ 519.5.
     */
    private fun Float.byScale(percent: Int) =
        this / wScale * percent

    /**
     * Same scaling for the fractional gap and marker widths, for example 1365 / 105.1 * 1.1 ≈
     * 14.3.
     */
    private fun Float.byFactor(factor: Float) =
        this / wScale * factor

    override fun renderRangeBar(
        percent: Int,
        range: Int
    ): ByteArray {
        // Layout from left to right: fill of range, factor11 gap, full-height marker, factor11
        // gap, fill of percent - range, factor15_1 gap, track of 100 - percent. Widths stay
        // non-negative only for 0 ≤ range ≤ percent ≤ 100.
        wScale = 105.1f
        val percentWidth1 = mBarWidth.byScale(range)
        val percentWidth2 = mBarWidth.byScale(percent - range)
        val percentWidth3 = mBarWidth.byScale(100 - percent)

        val factor11 = mBarWidth.byFactor(1.1f)
        val factor15 = mBarWidth.byFactor(1.5f)
        val factor15_1 = mBarWidth.byFactor(1.5f)

        val bitmap = Bitmap.createBitmap(
            mBarWidth.toInt(),
            mBarHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = context.getColor(ColorId.progressFill)
        val canvas = Canvas(bitmap)
        val x0y0: Float
        //path1
        val path0 = Path()
        x0y0 = 0f
        // A new Path starts at the origin, so this contour begins at (0,0). FILL closes every open
        // contour back to its start when drawn.
        path0.lineTo(x0y0, x0y0)
        path0.lineTo(percentWidth1, x0y0)
        path0.lineTo(percentWidth1 - mGap, mGap)
        path0.lineTo(x0y0, mGap)

        //path2
        var segmentStart = percentWidth1 + factor11
        path0.moveTo(segmentStart, 0f)
        var x1y1 = segmentStart + factor15
        path0.lineTo(x1y1, 0f)
        // The marker slants by its full height, so its lower corners sit 28.5 pixels left of its
        // top ones.
        path0.lineTo(x1y1 - mBarHeight, mBarHeight)
        path0.lineTo(segmentStart - mBarHeight, mBarHeight)

        //path3
        segmentStart = percentWidth1 + factor11 * 2 + factor15
        path0.moveTo(segmentStart, 0f)
        x1y1 = segmentStart + percentWidth2
        path0.lineTo(x1y1, 0f)
        path0.lineTo(x1y1 - mGap, mGap)
        path0.lineTo(segmentStart - mGap, mGap)
        // One drawPath fills all three contours of path0 before the paint switches to the track
        // color.
        canvas.drawPath(path0, paint)


        //path4
        val path2 = Path()
        paint.color = context.getColor(ColorId.progressTrack)
        // x1y1 still holds the end of the second fill segment here.
        segmentStart = x1y1 + factor15_1
        path2.moveTo(segmentStart, 0f)
        x1y1 = segmentStart + percentWidth3
        path2.lineTo(x1y1, 0f)
        path2.lineTo(x1y1 - mSmallGap, mSmallGap)
        path2.lineTo(segmentStart - mSmallGap, mSmallGap)
        canvas.drawPath(path2, paint)
        return bitmap.toPngBytes()
    }

    override fun renderProgressBar(
        percent: Int
    ): ByteArray {
        // The divisor is 100 plus the leading marker (1.5), the factor11 gap (1.1) and the gap
        // before the track (1.5), so the track ends at x = 1365. At percent 0 the last gap drops
        // out: 1365 / 102.6 makes the marker ≈ 19.96, the gap ≈ 14.63 and the track ≈ 1330.41,
        // ending at 1365.
        wScale = if (percent == 0) 102.6f else 104.1f
        val percentWidth1 = mBarWidth.byScale(percent)
        val percentWidth2 = mBarWidth.byScale(100 - percent)

        val factor11 = mBarWidth.byFactor(1.1f)
        val factor15 = mBarWidth.byFactor(1.5f)
        val factor15_1 = if (percent == 0) 0f else mBarWidth.byFactor(1.5f)

        val bitmap = Bitmap.createBitmap(
            mBarWidth.toInt(),
            mBarHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = context.getColor(ColorId.progressFill)
        val canvas = Canvas(bitmap)
        val x0y0: Float
        //path1
        val path0 = Path()
        x0y0 = 0f
        path0.lineTo(x0y0, x0y0)
        path0.lineTo(factor15, x0y0)
        // The slanted lower corner lands at x = factor15 - 28.5, left of 0, so the canvas cuts
        // that part off.
        path0.lineTo(factor15 - mBarHeight, mBarHeight)
        path0.lineTo(x0y0, mBarHeight)

        //path2
        val path1 = Path()
        // The fill follows the marker and a factor11 gap, and joins path0 so both are filled in
        // one drawPath.
        var segmentStart = factor15 + factor11
        path0.moveTo(segmentStart, x0y0)
        var x1y1 = segmentStart + percentWidth1
        path0.lineTo(x1y1, x0y0)
        path0.lineTo(x1y1 - mGap, mGap)
        path0.lineTo(segmentStart - mGap, mGap)
        canvas.drawPath(path0, paint)


        //path3
        paint.color = context.getColor(ColorId.progressTrack)
        // factor15_1 is 0 when percent is 0, so the track then starts where the empty fill ends.
        segmentStart = x1y1 + factor15_1
        path1.moveTo(segmentStart, 0f)
        x1y1 = segmentStart + percentWidth2
        path1.lineTo(x1y1, 0f)
        path1.lineTo(x1y1 - mSmallGap, mSmallGap)
        path1.lineTo(segmentStart - mSmallGap, mSmallGap)
        canvas.drawPath(path1, paint)
        return bitmap.toPngBytes()
    }

    override fun renderHighlightedProgressBar(
        percent: Int,
        isHighlightedLow: Boolean
    ): ByteArray {
        // Same divisor as renderProgressBar, with the marker moved to the right end: fill, 1.5
        // gap, track, 1.1 gap, 1.5 marker.
        wScale = if (percent == 0) 102.6f else 104.1f
        val percentWidth1 = mBarWidth.byScale(percent)
        val percentWidth2 = mBarWidth.byScale(100 - percent)

        val factor11 = mBarWidth.byFactor(1.1f)
        val factor15 = mBarWidth.byFactor(1.5f)
        val factor15_1 = if (percent == 0) 0f else mBarWidth.byFactor(1.5f)

        val bitmap = Bitmap.createBitmap(
            mBarWidth.toInt(),
            mBarHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = context.getColor(ColorId.progressFill)
        val canvas = Canvas(bitmap)
        val x0y0: Float
        //path1
        val path0 = Path()
        x0y0 = 0f
        path0.lineTo(x0y0, x0y0)
        path0.lineTo(percentWidth1, x0y0)
        path0.lineTo(percentWidth1 - mGap, mGap)
        path0.lineTo(x0y0, mGap)
        canvas.drawPath(path0, paint)


        //path2
        val path1 = Path()
        paint.color = context.getColor(ColorId.progressTrack)
        var segmentStart = percentWidth1 + factor15_1
        path1.moveTo(segmentStart, 0f)
        var x1y1 = segmentStart + percentWidth2
        path1.lineTo(x1y1, 0f)
        path1.lineTo(x1y1 - mSmallGap, mSmallGap)
        path1.lineTo(segmentStart - mSmallGap, mSmallGap)
        canvas.drawPath(path1, paint)


        //path3
        val path2 = Path()
        // The marker's color shows isHighlightedLow: fill color when true, track color otherwise.
        paint.color = if (isHighlightedLow) {
            context.getColor(ColorId.progressFill)
        } else {
            context.getColor(ColorId.progressTrack)
        }
        segmentStart = x1y1 + factor11
        path2.moveTo(segmentStart, 0f)
        x1y1 = segmentStart + factor15
        path2.lineTo(x1y1, x0y0)
        path2.lineTo(x1y1 - mBarHeight, mBarHeight)
        path2.lineTo(segmentStart - mBarHeight, mBarHeight)
        canvas.drawPath(path2, paint)
        return bitmap.toPngBytes()
    }

    override fun renderBasicBar(
        percent: Int
    ): ByteArray {
        // Only a 1.5 gap separates the two segments, so fill + gap + track = 1365. At percent 50
        // each segment is ≈ 672.4 and the gap ≈ 20.2. At percent 0 the gap and the extra 1.5 both
        // drop out, and the track alone spans 1365.
        wScale = if (percent == 0) 100f else 101.5f

        val percentWidth1 = mBarWidth.byScale(percent)
        val percentWidth2 = mBarWidth.byScale(100 - percent)
        val factor15_1 = if (percent == 0) 0f else mBarWidth.byFactor(1.5f)

        val bitmap = Bitmap.createBitmap(
            mBarWidth.toInt(),
            mBarHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = context.getColor(ColorId.progressFill)
        val canvas = Canvas(bitmap)
        val x0y0: Float
        //path1

        val path0 = Path()
        x0y0 = 0f
        path0.lineTo(x0y0, x0y0)
        path0.lineTo(percentWidth1, x0y0)
        path0.lineTo(percentWidth1 - mGap, mGap)
        path0.lineTo(x0y0, mGap)
        canvas.drawPath(path0, paint)


        //path2
        val path1 = Path()
        paint.color = context.getColor(ColorId.progressTrack)
        val segmentStart = percentWidth1 + factor15_1
        path1.moveTo(segmentStart, 0f)
        val x1y1 = segmentStart + percentWidth2
        path1.lineTo(x1y1, 0f)
        path1.lineTo(x1y1 - mSmallGap, mSmallGap)
        path1.lineTo(segmentStart - mSmallGap, mSmallGap)
        canvas.drawPath(path1, paint)

        return bitmap.toPngBytes()
    }

    override fun renderThreeSegmentBar(
        percent: Int,
        range: Int,
        isHighlightedMid: Boolean
    ): ByteArray {
        // Layout: fill of percent, factor15_1 gap, track of range - percent, factor11 gap, marker,
        // factor11 gap, track of 100 - range. Widths stay non-negative only for 0 ≤ percent ≤
        // range ≤ 100.
        wScale = 105.1f

        val percentWidth1 = mBarWidth.byScale(percent)
        val percentWidth2 = mBarWidth.byScale(range - percent)
        val percentWidth3 = mBarWidth.byScale(100 - range)

        val factor11 = mBarWidth.byFactor(1.1f)
        val factor15 = mBarWidth.byFactor(1.5f)
        val factor15_1 = mBarWidth.byFactor(1.5f)

        val bitmap = Bitmap.createBitmap(
            mBarWidth.toInt(),
            mBarHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = context.getColor(ColorId.progressFill)
        val canvas = Canvas(bitmap)
        val x0y0: Float
        //path1

        val path0 = Path()
        x0y0 = 0f
        path0.lineTo(x0y0, x0y0)
        path0.lineTo(percentWidth1, x0y0)
        path0.lineTo(percentWidth1 - mGap, mGap)
        path0.lineTo(x0y0, mGap)
        canvas.drawPath(path0, paint)


        //path2
        val path1 = Path()
        paint.color = context.getColor(ColorId.progressTrack)
        var segmentStart = percentWidth1 + factor15_1
        path1.moveTo(segmentStart, 0f)
        var x1y1 = segmentStart + percentWidth2
        path1.lineTo(x1y1, 0f)
        path1.lineTo(x1y1 - mSmallGap, mSmallGap)
        path1.lineTo(segmentStart - mSmallGap, mSmallGap)
        canvas.drawPath(path1, paint)


        //path3
        val path2 = Path()
        // The marker's color shows isHighlightedMid: fill color when true, track color otherwise.
        paint.color = if (isHighlightedMid) {
            context.getColor(ColorId.progressFill)
        } else {
            context.getColor(ColorId.progressTrack)
        }
        segmentStart = x1y1 + factor11
        path2.moveTo(segmentStart, 0f)
        // Kept apart from x1y1, which must still hold the end of the middle track for the last
        // segment.
        val markerEnd = segmentStart + factor15
        path2.lineTo(markerEnd, x0y0)
        path2.lineTo(markerEnd - mBarHeight, mBarHeight)
        path2.lineTo(segmentStart - mBarHeight, mBarHeight)
        canvas.drawPath(path2, paint)

        //path4
        val path3 = Path()
        paint.color = context.getColor(ColorId.progressTrack)
        // Starts from the middle track's end, skipping a factor11 gap, the marker and a second
        // factor11 gap.
        segmentStart = x1y1 + factor11 * 2 + factor15
        path3.moveTo(segmentStart, 0f)
        x1y1 = segmentStart + percentWidth3
        path3.lineTo(x1y1, 0f)
        path3.lineTo(x1y1 - mSmallGap, mSmallGap)
        path3.lineTo(segmentStart - mSmallGap, mSmallGap)
        canvas.drawPath(path3, paint)

        return bitmap.toPngBytes()
    }

    override fun renderEdgeBar(
        percent: Int
    ): ByteArray {
        // Layout: fill of percent, factor11 gap, fill-colored marker, factor11 gap, track of 100 -
        // percent. Every gap is kept even at percent 0.
        wScale = 103.6f
        val percentWidth1 = mBarWidth.byScale(percent)
        val percentWidth2 = mBarWidth.byScale(100 - percent)

        val factor11 = mBarWidth.byFactor(1.1f)
        val factor15 = mBarWidth.byFactor(1.5f)

        val bitmap = Bitmap.createBitmap(
            mBarWidth.toInt(),
            mBarHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = context.getColor(ColorId.progressFill)
        val canvas = Canvas(bitmap)
        val x0y0: Float
        //path1
        val path0 = Path()
        x0y0 = 0f
        path0.lineTo(x0y0, x0y0)
        path0.lineTo(percentWidth1, x0y0)
        path0.lineTo(percentWidth1 - mGap, mGap)
        path0.lineTo(x0y0, mGap)

        //path2
        var segmentStart = percentWidth1 + factor11
        // The marker is added to path0, so it takes the fill color together with the first
        // segment.
        path0.moveTo(segmentStart, 0f)
        var x1y1 = segmentStart + factor15
        path0.lineTo(x1y1, 0f)
        path0.lineTo(x1y1 - mBarHeight, mBarHeight)
        path0.lineTo(segmentStart - mBarHeight, mBarHeight)
        canvas.drawPath(path0, paint)


        //path3
        val path1 = Path()
        paint.color = context.getColor(ColorId.progressTrack)
        // Rebuilt from percentWidth1: the marker's end plus a second factor11 gap.
        segmentStart = percentWidth1 + factor11 * 2 + factor15
        path1.moveTo(segmentStart, 0f)
        x1y1 = segmentStart + percentWidth2
        path1.lineTo(x1y1, 0f)
        path1.lineTo(x1y1 - mSmallGap, mSmallGap)
        path1.lineTo(segmentStart - mSmallGap, mSmallGap)
        canvas.drawPath(path1, paint)
        return bitmap.toPngBytes()
    }
}
