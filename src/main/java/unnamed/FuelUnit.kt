package unnamed

/**
 * raw is the wire value, and fromCode returns null for anything but 0 or 1.
 */
enum class FuelUnit(val raw: Int) {
	/** Liters */
	LITERS(0),
	/** Gallons */
	GALLONS(1);

	companion object {
		/** Returns the entry with the given raw value, or null if there is none. */
		fun fromCode(code: Int): FuelUnit? {
			return entries.find { it.raw == code }
		}
	}
}
