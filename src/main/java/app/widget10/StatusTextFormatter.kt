/*
 * Turns vehicle opening states into Int bit masks and roof codes, counts the set bits of such
 * masks, and formats counts as display text from string resources. Windows and doors share one
 * layout: leftFront 8, rightFront 4, leftRear 2, rightRear 1, with 16 used only for the rear
 * window. countFlagBits then turns these masks, plus two flags, into a single count that
 * formatCountText can render.
 */
package app.widget10

import android.content.Context
import resources.StringIds
import app.climate.DoorState
import app.climate.DoorsState
import app.climate.OpeningState
import app.climate.RoofState
import app.climate.VehicleRoofState
import app.climate.WindowState
import app.climate.WindowsState

class StatusTextFormatter(private val context: Context) : WidgetTextFormatter {

        /**
         * Counts the 1 bits by shifting right until the value reaches zero, e.g. 13 (binary 1101)
         * gives 3. A negative input fails the v > 0 test at once and returns 0.
         */
        private fun countSetBits(value: Int): Int {
            var v = value
            var total = 0
            while (v > 0) {
                if (v and 1 == 1) total++
                v = v shr 1
            }
            return total
        }


        private fun getUnitLabel(unit: Int): String = when (unit) {
        1 -> ""
        2 -> ""
        3 -> ""
        4 -> ""
        5 -> ""
        6 -> ""
        7 -> ""
        8 -> ""
        9 -> ""
        10 -> ""
        11 -> ""
        12 -> ""
        13 -> ""
        14 -> ""
        15 -> ""
        else -> ""
    }

    private fun getPrefixLabel(prefix: Int): String = when (prefix) {
        1 -> ""
        2 -> ""
        else -> ""
    }

    private fun getSuffixLabel(suffix: Int): String = when (suffix) {
        1 -> ""
        2 -> ""
        4 -> ""
        16 -> ""
        8 -> ""
        0 -> ""
        else -> ""
    }

    /**
     * A non-zero additionalCount adds exactly one to the total, whatever its size: count 2 with
     * additionalCount 5 formats 3. A zero count always gives the none text, even when
     * additionalCount is non-zero.
     */
    override fun formatCountText(count: Long, additionalCount: Long): String =
        when {
            count == 0L -> context.getString(StringIds.noneCountText)
            count + (if (additionalCount != 0L) 1 else 0) == 1L -> context.getString(StringIds.singleCountText)
            else -> String.format(
                context.getString(StringIds.multipleCountFormat),
                count + (if (additionalCount != 0L) 1 else 0)
            )
        }

    /**
     * Collects the non-empty labels and returns one only when exactly one survives the filter;
     * zero or several labels give the empty string.
     */
    override fun buildStatusText(
        leftUnit: Int,
        suffix: Int,
        headItem: Int,
        isOpened: Boolean,
        isEmpty: Boolean
    ): String {
        val statuses = listOf(
            getUnitLabel(leftUnit),
            getSuffixLabel(suffix),
            getPrefixLabel(headItem),
            if (isOpened) "" else "",
            if (isEmpty) "" else ""
        ).filter { it.isNotEmpty() }

        return when {
            statuses.isNotEmpty() -> statuses.takeIf { it.size == 1 }?.first() ?: ""
            else -> ""
        }
    }

    override fun sumValues(a: Long, b: Long, c: Long, d: Boolean): Long {
        // The Boolean contributes 1 when true, e.g. 2, 3, 4 and true give 10.
        return a + c + b + (if (d) 1 else 0)
    }

    /**
     * A null windowsState makes every safe-call comparison false, so the result is 0. Example:
     * left front and rear open gives 8 or 16 = 24.
     */
    override fun getFlagsFromStatus(windowsState: WindowsState?): Int {
        var bits = 0

        if (windowsState?.leftFront == WindowState.Open) {
            bits = bits or 8
        }
        if (windowsState?.rightFront == WindowState.Open) {
            bits = bits or 4
        }
        if (windowsState?.rightRear == WindowState.Open) {
            bits = bits or 1
        }
        if (windowsState?.leftRear == WindowState.Open) {
            bits = bits or 2
        }
        if (windowsState?.rear == WindowState.Open) {
            bits = bits or 16
        }

        return bits
    }

    override fun countFlagBits(
        leftFront: Int,
        rightFront: Int,
        rightRear: Int,
        state: Boolean,
        safetyLock: Boolean
    ): Long {
        // Example: masks 24, 4 and 0 with state false and safetyLock true give 2 + 1 + 0 + 0 + 1 =
        // 4.
        val countLeftFront = countSetBits(leftFront)
        val countRightFront = countSetBits(rightFront)
        val countRightRear = countSetBits(rightRear)
        val countState = if (state) 1 else 0
        // The two flags together add at most one
        val countSafetyLock = if (!state && safetyLock) 1 else 0

        return (countLeftFront + countRightFront + countRightRear + countState + countSafetyLock).toLong()
    }

    /**
     * Uses the same bit values as the window mask minus the rear bit, so the result stays in
     * 0..15; null gives 0.
     */
    override fun getFlagsFromBits(doorsState: DoorsState?): Int {
        var bits = 0

        if (doorsState?.rightRear == DoorState.Open) {
            bits = bits or 1
        }
        if (doorsState?.rightFront == DoorState.Open) {
            bits = bits or 4
        }
        if (doorsState?.leftRear == DoorState.Open) {
            bits = bits or 2
        }
        if (doorsState?.leftFront == DoorState.Open) {
            bits = bits or 8
        }

        return bits
    }

    /**
     * Returns 1 for an open convertible roof, 2 for any other open roof, and 0 when the roof is
     * not open or roofState is null.
     */
    override fun getStatusCode(roofState: VehicleRoofState?): Int {
        return if (roofState?.roofStateType == RoofState.Convertible) {
            if (roofState?.roofState == OpeningState.Open) 1 else 0
        } else {
            if (roofState?.roofState == OpeningState.Open) 2 else 0
        }
    }
}
