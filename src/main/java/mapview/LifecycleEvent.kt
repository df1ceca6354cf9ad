package mapview

/**
 * Lifecycle states forwarded to the map controller
 */
enum class LifecycleEvent {
    /**
     * Listed in the order the host lifecycle passes through them.
     */
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
