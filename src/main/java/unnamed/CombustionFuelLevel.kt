/*
 * Converts a fuel-level record to and from a four-slot list: range first, then percent, liters and
 * gallons, an order that fromList and toList share.
 */
package unnamed

data class CombustionFuelLevel(
	val range: PbDistance,
	val remainingFuelPercent: Long?,
	val remainingFuelLiters: Long?,
	val remainingFuelGallons: Long?,
) {
	companion object {
		fun fromList(pigeonVar_list: List<Any?>): CombustionFuelLevel {
			// Slot 0 must hold a non-null PbDistance, or the cast throws.
			val range = pigeonVar_list[0] as PbDistance
			// A numeric slot must be null or already a Long, so an Int value fails the cast.
			val remainingFuelPercent = pigeonVar_list[1] as Long?
			val remainingFuelLiters = pigeonVar_list[2] as Long?
			val remainingFuelGallons = pigeonVar_list[3] as Long?

			return CombustionFuelLevel(
					range,
					remainingFuelPercent,
					remainingFuelLiters,
					remainingFuelGallons,
				)
		}
	}
	fun toList(): List<Any?> {
		return listOf(
			range,
			remainingFuelPercent,
			remainingFuelLiters,
			remainingFuelGallons,
		)
	}

	override fun toString(): String {
		return "PbCombustionFuelLevel(range=$range, remainingFuelPercent=$remainingFuelPercent, remainingFuelLiters=$remainingFuelLiters" +
			", remainingFuelGallons=$remainingFuelGallons)"
	}
}
