/*
 * Error kinds keyed by integer code; ofRaw gives null for any unlisted code.
 */
package unnamed

enum class PbResponseErrorType(val raw: Int) {
    NOT_LOGGED_IN(0);
    companion object {
        fun ofRaw(raw: Int): PbResponseErrorType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
