package unnamed

/**
 * raw is the wire value, and codes outside 0 to 5 decode to null.
 */
enum class RemoteCommand(val raw: Int) {
	LOCK(0),
	UNLOCK(1),
	LIGHTS(2),
	HORN(3),
	CLIMATIZE(4),
	LOCATE(5);

	companion object {
		/** Returns the entry with the given raw value, or null if there is none. */
		fun fromCode(code: Int): RemoteCommand? {
			return entries.find { it.raw == code }
		}
	}
}
