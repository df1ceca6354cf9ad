/*
 * Remote command kinds keyed by integer code; ofRaw scans the values in order, so ofRaw(4) gives
 * CLIMATIZE and ofRaw(7) gives null.
 */
package unnamed

enum class RemoteCommand2(val raw: Int) {
    UNLOCK(0),
    LOCK(1),
    LIGHTS(2),
    HORN(3),
    CLIMATIZE(4),
    CLIMATIZE_ENGINE_START(5),
    LOCATE(6);
    companion object {
        fun ofRaw(raw: Int): RemoteCommand2? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
