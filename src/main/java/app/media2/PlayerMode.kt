package app.media2

/**
 * This enum holds possible player modes.
 */
enum class PlayerMode {
    /**
     * Declaration order fixes ordinals: MEDIA_PLAYER is 0, LOW_LATENCY is 1.
     */
    MEDIA_PLAYER, LOW_LATENCY
}
