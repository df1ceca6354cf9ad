/*
 * Groups five per-window states and a combined state; each is nullable, so null stays distinct
 * from NotSet.
 */
package app.climate

data class WindowsState(
    val leftFront: WindowState?,
    val leftRear: WindowState?,
    val rightFront: WindowState?,
    val rightRear: WindowState?,
    val rear: WindowState?,
    val combinedState: WindowState?
)
