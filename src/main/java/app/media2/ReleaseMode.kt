package app.media2

/**
 * This enum holds possible finalization modes.
 */
enum class ReleaseMode {
    /**
     * Declaration order fixes ordinals: RELEASE is 0, LOOP is 1, STOP is 2.
     */
    RELEASE, LOOP, STOP
}
