/*
 * Converts a climate activity and its remaining minutes to and from a two-slot list, and toList
 * writes the slots in the order fromList reads them.
 */
package unnamed

data class ClimateControlState(
	val climateControlActivity: ClimateState? = null,
	val remainingMinutes: Long? = null,
) {
	companion object {
		fun fromList(pigeonVar_list: List<Any?>): ClimateControlState {
			// Either slot may be null, but a list shorter than two entries throws.
			val climateControlActivity = pigeonVar_list[0] as ClimateState?
			val remainingMinutes = pigeonVar_list[1] as Long?

			return ClimateControlState(
					climateControlActivity,
					remainingMinutes,
				)
		}
	}
	fun toList(): List<Any?> {
		return listOf(
			climateControlActivity,
			remainingMinutes,
		)
	}

	override fun toString(): String {
		return "PbClimateControlState(climateControlActivity=$climateControlActivity, remainingMinutes=$remainingMinutes)"
	}
}
