/*
 * Holds six optional window states: four corners, the rear and a combined state. It maps them to
 * and from a six-slot list in that order, and fromList and toList must keep the same order or
 * values land in the wrong field.
 */
package unnamed

data class WindowsState(
	val leftFront: RoofState? = null,
	val leftRear: RoofState? = null,
	val rightFront: RoofState? = null,
	val rightRear: RoofState? = null,
	val rear: RoofState? = null,
	val combinedState: RoofState? = null,
) {
	companion object {
		fun fromList(pigeonVar_list: List<Any?>): WindowsState {
			// Any slot may be null, but the list needs at least six entries or indexing throws.
			val leftFront = pigeonVar_list[0] as RoofState?
			val leftRear = pigeonVar_list[1] as RoofState?
			val rightFront = pigeonVar_list[2] as RoofState?
			val rightRear = pigeonVar_list[3] as RoofState?
			val rear = pigeonVar_list[4] as RoofState?
			val combinedState = pigeonVar_list[5] as RoofState?

			return WindowsState(
					leftFront,
					leftRear,
					rightFront,
					rightRear,
					rear,
					combinedState,
				)
		}
	}
	fun toList(): List<Any?> {
		return listOf(
			leftFront,
			leftRear,
			rightFront,
			rightRear,
			rear,
			combinedState,
		)
	}

	override fun toString(): String {
		return "PbWindowsState(leftFront=$leftFront, leftRear=$leftRear, rightFront=$rightFront, rightRear=$rightRear" +
			", rear=$rear, combinedState=$combinedState)"
	}
}
