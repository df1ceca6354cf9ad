/*
 * Carries a reader id and an optional trunk state through a two-slot list, read and written in the
 * same order.
 */
package unnamed

data class WatchRkeVehicleReport(
	val readerId: String,
	val trunkState: OpeningState?,
) {
	companion object {
		fun fromList(pigeonVar_list: List<Any?>): WatchRkeVehicleReport {
			// A null reader id throws here, and only the trunk state may be null.
			val readerId = pigeonVar_list[0] as String
			val trunkState = pigeonVar_list[1] as OpeningState?

			return WatchRkeVehicleReport(
					readerId,
					trunkState,
				)
		}
	}
	fun toList(): List<Any?> {
		return listOf(
			readerId,
			trunkState,
		)
	}

	override fun toString(): String {
		return "PbWatchRkeVehicleReport(readerId=$readerId, trunkState=$trunkState)"
	}
}
