package app.evreza

/**
 * Digital Key's Status
 */
enum class KeyStatus {
    /**
     * Declaration order fixes ordinal() and compareTo(); reordering entries changes both.
     */
    STATUS_ACTIVE, STATUS_SUSPENDED, STATUS_TERMINATED, STATUS_UNTRACKED
}
