package unnamed

data class RemoteServiceCapability(
	val type: RemoteServiceCapabilityType,
) {
	companion object {
		/**
		 * Index 0 must hold a non-null RemoteServiceCapabilityType. A null or missing entry
		 * throws.
		 */
		fun fromList(pigeonVar_list: List<Any?>): RemoteServiceCapability {
			val type = pigeonVar_list[0] as RemoteServiceCapabilityType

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
