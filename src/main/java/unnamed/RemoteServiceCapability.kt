package unnamed

data class RemoteServiceCapability(
	val type: RemoteCommand2,
) {
	companion object {
		/**
		 * Index 0 must hold a non-null RemoteCommand2. A null or missing entry
		 * throws.
		 */
		fun fromList(pigeonVar_list: List<Any?>): RemoteServiceCapability {
			val type = pigeonVar_list[0] as RemoteCommand2

			return RemoteServiceCapability(
					type,
				)
		}
	}
	fun toList(): List<Any?> {
		return listOf(
			type,
		)
	}

	override fun toString(): String {
		return "PbRemoteServiceCapability(type=$type)"
	}
}
