/*
 * Wraps one optional flag in a one-slot list that fromList reads back.
 */
package unnamed

data class ToggleMessage(
	val enable: Boolean? = null,
) {
	companion object {
		fun fromList(list: List<Any?>): ToggleMessage {
			val enable = list[0] as Boolean?

			return ToggleMessage(
					enable,
				)
		}
	}
	fun toList(): List<Any?> {
		return listOf(
			enable,
		)
	}
}
