package unnamed

/**
 * raw is the wire value, and codes outside 0 to 7 decode to null.
 */
enum class RemoteServiceFeature(val raw: Int) {
	CAR_LEVEL_CONTROL(0),
	COMFORT_OPEN_CLOSE(1),
	LOCK_UNLOCK(2),
	PANIC_ALARM(3),
	PARTIAL_ARMING(4),
	STATUS_MERGE(5),
	TRUNK(6),
	VISION_ACCESS(7);

	companion object {
		/** Returns the entry with the given raw value, or null if there is none. */
		fun fromCode(code: Int): RemoteServiceFeature? {
			return entries.find { it.raw == code }
		}
	}
}
