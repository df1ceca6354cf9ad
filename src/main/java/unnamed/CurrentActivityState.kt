/*
 * Round-trips an id, token, vin and content description through a four-slot list, and fromList and
 * toList share that slot order.
 */
package unnamed

data class CurrentActivityState(
	val id: String,
	val token: String,
	val vin: String,
	val contentDescription: String,
) {
	companion object {
		fun fromList(pigeonVar_list: List<Any?>): CurrentActivityState {
			// Every slot must hold a non-null String, so a null entry or a short list throws.
			val id = pigeonVar_list[0] as String
			val token = pigeonVar_list[1] as String
			val vin = pigeonVar_list[2] as String
			val contentDescription = pigeonVar_list[3] as String

			return CurrentActivityState(
					id,
					token,
					vin,
					contentDescription,
				)
		}
	}
	fun toList(): List<Any?> {
		return listOf(
			id,
			token,
			vin,
			contentDescription,
		)
	}

	override fun toString(): String {
		return "PbCurrentActivityStateModel(id=$id, token=$token, vin=$vin, contentDescription=$contentDescription)"
	}
}
