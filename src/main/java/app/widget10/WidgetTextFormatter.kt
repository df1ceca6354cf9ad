/*
 * Declares how vehicle opening states become bit masks and roof codes, how those bits are counted,
 * and how counts and status labels become display strings; StatusTextFormatter implements it.
 */
package app.widget10

import app.climate.DoorsState
import app.climate.VehicleRoofState
import app.climate.WindowsState

interface WidgetTextFormatter {
        fun formatCountText(count: Long, additionalCount: Long): String
        fun buildStatusText(leftUnit: Int, suffix: Int, prefix: Int, isOpened: Boolean, isEmpty: Boolean): String
        fun sumValues(a: Long, b: Long, c: Long, d: Boolean): Long
        fun getFlagsFromStatus(windowsState: WindowsState?): Int
        fun countFlagBits(valueA: Int, valueB: Int, valueC: Int, flag1: Boolean, flag2: Boolean): Long
        fun getFlagsFromBits(doorsState: DoorsState?): Int
        fun getStatusCode(roofState: VehicleRoofState?): Int
    }
