package unnamed

/**
 * raw is the wire value, and fromCode returns null for anything outside 0 to 3.
 */
enum class OperationState(val raw: Int) {
	/** not running */
	IDLE(0),
	PROCESSING(1),
	/** running */
	RUNNING(2),
	/** failure */
	FAILURE(3);

	companion object {
		/** Returns the entry with the given raw value, or null if there is none. */
		fun fromCode(code: Int): OperationState? {
			return entries.find { it.raw == code }
		}
	}
}
