package app.lifecycle

/**
 * EVO: Describes the host app lifecycle (not Android component lifecycle).
 */
enum class AppLifecycleState {
    /**
     * Only a RESUMED process maps here; STARTED still counts as BACKGROUND.
     */
    FOREGROUND,
    BACKGROUND
}
